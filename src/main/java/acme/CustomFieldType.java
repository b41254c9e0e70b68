/*
 * A TypeCell whose type defaults to zero when none is given.
 */
package acme;

public class CustomFieldType extends TypeCell
{
	public CustomFieldType()
	{
		super((short) 0);
	}
	public CustomFieldType(short type)
	{
		super(type);
	}
}
