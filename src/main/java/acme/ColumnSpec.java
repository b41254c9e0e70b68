/*
 * Holds one list column's settings, fixed once built. Name, widths and editable are package fields
 * that package code reads directly; the source, color, id, sub-id, tree type and type attributes
 * are private and read only through their getters.
 */
package acme;

/**
 * One column of a list, as its table definition gives it.
 */
public class ColumnSpec
{
	final String name;
	final int preferredWidth;
	final int minimumWidth;
	final int maximumWidth;
	final boolean editable;
	private final String sourceAttribute;
	private final String colorRGBAttribute;
	private final String uniqueIdAttribute;
	private final String uniqueSubIdAttribute;
	private final short treeType;
	private final String typeAttribute;

	/**
	 * Stores each argument as given, with no checks, so nulls and any order of the three widths
	 * are kept.
	 */
	public ColumnSpec(String name, int preferredWidth, int minimumWidth, int maximumWidth,
		boolean editable, String sourceAttribute, String colorRGBAttribute,
		String uniqueIdAttribute, String uniqueSubIdAttribute, short treeType, String typeAttribute)
	{
		this.name = name;
		this.preferredWidth = preferredWidth;
		this.minimumWidth = minimumWidth;
		this.maximumWidth = maximumWidth;
		this.editable = editable;
		this.sourceAttribute = sourceAttribute;
		this.colorRGBAttribute = colorRGBAttribute;
		this.uniqueIdAttribute = uniqueIdAttribute;
		this.uniqueSubIdAttribute = uniqueSubIdAttribute;
		this.treeType = treeType;
		this.typeAttribute = typeAttribute;
	}
	public String getSourceAttribute()
	{
		return sourceAttribute;
	}
	public String getColorRGBAttribute()
	{
		return colorRGBAttribute;
	}
	public String getUniqueIdAttribute()
	{
		return uniqueIdAttribute;
	}
	public String getUniqueSubIdAttribute()
	{
		return uniqueSubIdAttribute;
	}
	public short getTreeType()
	{
		return treeType;
	}
	public String getTypeAttribute()
	{
		return typeAttribute;
	}
}
