package acme;

/**
 * Lets through the rows whose cell in the column shows one of the filter's texts.
 */
public class ChoiceRowFilter extends ObjectRowFilter
{
	public ChoiceRowFilter(ChoiceFilterValue value, int column)
	{
		super(value, column);
	}
	@Override
	Object valueOf(Entry entry)
	{
		return entry.getStringValue(column);
	}
}
