/*
 * An IconCell named from the status, e.g. status 2 gives "AUTHORED_2".
 */
package acme;

public class AuthoredIcon extends IconCell
{
	public AuthoredIcon(short status)
	{
		super("AUTHORED_" + status);
	}
}
