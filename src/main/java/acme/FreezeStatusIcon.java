/*
 * A list cell showing the icon named from the status, e.g. FREEZE_2.
 */
package acme;

public class FreezeStatusIcon extends IconCell
{
	public FreezeStatusIcon(short status)
	{
		super("FREEZE_" + status);
	}
}
