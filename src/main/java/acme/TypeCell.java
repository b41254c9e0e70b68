package acme;

/**
 * A list cell that shows a value type by its name: 1 string, 2 integer, 3 boolean, 4 html,
 * 5 string_choice, 0 none. The type cell kinds are its subclasses.
 */
public class TypeCell
{
	static final String[] NAMES = { "-", "string", "integer", "boolean", "html", "string_choice" };

	final short type;

	public TypeCell(short type)
	{
		this.type = type;
	}
	@Override
	public String toString()
	{
		return NAMES[type];
	}
}
