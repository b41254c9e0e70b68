package acme;

/**
 * Lets through the rows whose cell in the column is a type cell of one of the filter's type
 * codes.
 */
public class TypeRowFilter extends ObjectRowFilter
{
	public TypeRowFilter(TypeFilterValue value, int column)
	{
		super(value, column);
	}
	@Override
	Object valueOf(Entry entry)
	{
		Object cell = entry.getValue(column);
		return cell instanceof TypeCell ? ((TypeCell) cell).type : null;
	}
}
