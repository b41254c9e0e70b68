/*
 * An IconCell named from the status, e.g. status 3 gives "DEVELOPED_3".
 */
package acme;

public class DevelopedIcon extends IconCell
{
	public DevelopedIcon(short status)
	{
		super("DEVELOPED_" + status);
	}
}
