/*
 * A list cell whose icon is named LOCKED_true or LOCKED_false.
 */
package acme;

public class LockedIcon extends IconCell
{
	public LockedIcon(boolean locked)
	{
		super("LOCKED_" + locked);
	}
}
