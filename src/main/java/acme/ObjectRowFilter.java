package acme;

import java.util.Vector;

import javax.swing.RowFilter;

/**
 * Lets through the rows whose cell in the column equals one of the filter's values.
 */
public class ObjectRowFilter extends RowFilter
{
	final Vector accepted;
	final int column;

	public ObjectRowFilter(ObjectFilterValue value, int column)
	{
		accepted = new Vector(value);
		this.column = column;
	}
	@Override
	public boolean include(Entry entry)
	{
		return accepted.contains(valueOf(entry));
	}
	Object valueOf(Entry entry)
	{
		return entry.getValue(column);
	}
}
