/*
 * An IconCell named "DYNAMIC_true" or "DYNAMIC_false" from the flag.
 */
package acme;

public class DynamicIcon extends IconCell
{
	public DynamicIcon(boolean dynamic)
	{
		super("DYNAMIC_" + dynamic);
	}
}
