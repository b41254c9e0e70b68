/*
 * A TypedValue built from the value argument alone.
 */
package acme;

public class AttributeTypedValue extends TypedValue
{
	public AttributeTypedValue(String normalValues, String value)
	{
		super(value);
	}
}
