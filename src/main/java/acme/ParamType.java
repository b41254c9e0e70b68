/*
 * A parameter type cell; the no-argument constructor uses type 0.
 */
package acme;

public class ParamType extends TypeCell
{
	public ParamType()
	{
		super((short) 0);
	}
	public ParamType(short type)
	{
		super(type);
	}
}
