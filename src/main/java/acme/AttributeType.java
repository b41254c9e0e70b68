/*
 * A TypeCell whose type defaults to zero when none is given.
 */
package acme;

public class AttributeType extends TypeCell
{
	public AttributeType()
	{
		super((short) 0);
	}
	public AttributeType(short type)
	{
		super(type);
	}
}
