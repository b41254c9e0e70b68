/*
 * A parameter's typed value; only value reaches the parent constructor.
 */
package acme;

public class ParamTypedValue extends TypedValue
{
	public ParamTypedValue(String normalValues, String value, boolean plain)
	{
		super(value);
	}
}
