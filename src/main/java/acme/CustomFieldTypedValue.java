/*
 * A TypedValue that passes its value straight to TypedValue.
 */
package acme;

public class CustomFieldTypedValue extends TypedValue
{
	public CustomFieldTypedValue(String value)
	{
		super(value);
	}
}
