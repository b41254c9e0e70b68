package acme;

/**
 * A list cell that shows a typed value as its text. The typed value kinds are its subclasses.
 */
public class TypedValue
{
	final String value;

	public TypedValue(String value)
	{
		this.value = value;
	}
	@Override
	public String toString()
	{
		return value;
	}
}
