package acme;

import com.zenrano.xcommon.type.CResultsStats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

/**
 * The table of a list: a row per item, a column per ColumnSpec, sorted and filtered by a
 * TableRowSorter, with the item count under it. Each cell is shown as what it is: colours as
 * their colour, labels and icons as labels, anchors through AnchorCellRenderer, booleans as
 * check boxes, the others as text.
 */
public class TablePanel
{
	final ColumnSpec[] columns;
	final Object[][] cells;
	private final JTable table;
	private final JLabel itemCountLabel = new JLabel();
	private final JPanel panel = new JPanel(new BorderLayout());

	public TablePanel(BasePanel owner, final ColumnSpec[] columns, final Object[][] cells,
		int rowHeight, short treeType1, short treeType2, short treeType3, short treeType4,
		short treeType5, short treeType6, short treeType7, final boolean readOnly)
	{
		this.columns = columns;
		this.cells = cells;
		final TableCellRenderer anchorRenderer = new AnchorCellRenderer(this);
		final TableCellRenderer labelRenderer = (t, value, isSelected, hasFocus, row, col) -> {
			JLabel label = (JLabel) value;
			label.setOpaque(isSelected);
			label.setBackground(t.getSelectionBackground());
			return label;
		};
		final JLabel colorCell = new JLabel();
		colorCell.setOpaque(true);
		final TableCellRenderer colorRenderer = (t, value, isSelected, hasFocus, row, col) -> {
			colorCell.setBackground((Color) value);
			return colorCell;
		};
		table = new JTable(new AbstractTableModel() {
			public int getRowCount()
			{
				return cells.length;
			}
			public int getColumnCount()
			{
				return columns.length;
			}
			@Override
			public String getColumnName(int col)
			{
				return columns[col].name;
			}
			/** The class of the column's cells when they all have the same, so that sorting and the check boxes follow it. */
			@Override
			public Class getColumnClass(int col)
			{
				Class type = cells.length > 0 ? cells[0][col].getClass() : Object.class;
				for( Object[] row : cells )
					if( row[col].getClass() != type ) return Object.class;
				return type;
			}
			public Object getValueAt(int row, int col)
			{
				return cells[row][col];
			}
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return !readOnly && columns[col].editable;
			}
			@Override
			public void setValueAt(Object value, int row, int col)
			{
				cells[row][col] = value;
				fireTableCellUpdated(row, col);
			}
		}) {
			@Override
			public TableCellRenderer getCellRenderer(int row, int col)
			{
				Object value = getValueAt(row, col);
				if( value instanceof AnchorValue ) return anchorRenderer;
				if( value instanceof JLabel ) return labelRenderer;
				if( value instanceof Color ) return colorRenderer;
				return super.getCellRenderer(row, col);
			}
		};
		TableRowSorter sorter = new TableRowSorter(table.getModel());
		sorter.setStringConverter(new TableStringConverter() {
			public String toString(TableModel model, int row, int col)
			{
				return textOf(model.getValueAt(row, col));
			}
		});
		table.setRowSorter(sorter);
		table.setRowHeight(rowHeight);
		for( int i = 0; i < columns.length; ++i)
		{
			TableColumn col = table.getColumnModel().getColumn(i);
			col.setMinWidth(columns[i].minimumWidth);
			col.setMaxWidth(columns[i].maximumWidth);
			col.setPreferredWidth(columns[i].preferredWidth);
		}
		showItemCount();
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(itemCountLabel, BorderLayout.SOUTH);
	}
	/**
	 * @return the text a cell is sorted, filtered and grouped by: a label's text, or its icon's
	 * name when it has none
	 */
	static String textOf(Object cell)
	{
		if( cell instanceof JLabel )
		{
			JLabel label = (JLabel) cell;
			return label.getIcon() instanceof ImageIcon && (label.getText() == null || label.getText().isEmpty())
				? ((ImageIcon) label.getIcon()).getDescription() : label.getText();
		}
		return String.valueOf(cell);
	}
	/**
	 * Shows the number of items under the table, "N items".
	 */
	void showItemCount()
	{
		itemCountLabel.setText(cells.length + " " + AppContext.dictionary.getTerm("label.items"));
	}
	public JTable getTable()
	{
		return table;
	}
	public JPanel getPanel()
	{
		return panel;
	}
	public JLabel getItemCountLabel()
	{
		return itemCountLabel;
	}
	/**
	 * Sets the maximum width of each column, in view order.
	 */
	public void setColumnWidthPrefs(Vector maximumColumnsWidths)
	{
		for( int i = 0; i < maximumColumnsWidths.size() && i < table.getColumnCount(); ++i)
		{
			table.getColumnModel().getColumn(i).setMaxWidth((Integer) maximumColumnsWidths.get(i));
		}
	}
	/**
	 * The widths, order and names are set by the list; here each column gets its resizable flag
	 * and the header allows moving unless a column may not move. Flags missing from the vectors
	 * are added from the current layout.
	 */
	public void setColumnPrefs(Vector minimumColumnsWidths, Vector preferedColumnsWidths,
		Vector maximumColumnsWidths, Vector columnsIndexes, Vector columnsNames,
		Vector columnMovable, Vector columnResizable)
	{
		for( int i = 0; i < table.getColumnCount(); ++i)
		{
			TableColumn col = table.getColumnModel().getColumn(i);
			if( columnResizable.size() <= i ) columnResizable.add(col.getResizable());
			if( columnMovable.size() <= i ) columnMovable.add(table.getTableHeader().getReorderingAllowed());
			col.setResizable(Boolean.TRUE.equals(columnResizable.get(i)));
		}
		table.getTableHeader().setReorderingAllowed(!columnMovable.contains(Boolean.FALSE));
		table.getTableHeader().repaint();
	}
	public Hashtable getCountsBy2(short byColumnID1, short byColumnID2)
	{
		return group(-1, byColumnID1, byColumnID2);
	}
	public Hashtable getCountsBy3(short byColumnID1, short byColumnID2, short byColumnID3)
	{
		return group(-1, byColumnID1, byColumnID2, byColumnID3);
	}
	public Hashtable getCountsBy4(short byColumnID1, short byColumnID2, short byColumnID3,
		short byColumnID4)
	{
		return group(-1, byColumnID1, byColumnID2, byColumnID3, byColumnID4);
	}
	public Hashtable getTotalsBy2(short byColumnID1, short groupByColumnID1)
	{
		return group(byColumnID1, groupByColumnID1);
	}
	public Hashtable getTotalsBy3(short byColumnID1, short groupByColumnID1, short groupByColumnID2)
	{
		return group(byColumnID1, groupByColumnID1, groupByColumnID2);
	}
	public Hashtable getSummary(short byColumnID, short summaryColumnID)
	{
		return group(summaryColumnID, byColumnID);
	}
	/**
	 * Groups the rows the table shows by the text of their cells in the key columns (model
	 * ids), one nested Hashtable a key column. At the last level: the number of rows, or with a
	 * sum column the sum of its cells (Integers, other numbers as a Double, result stats field
	 * by field).
	 */
	Hashtable group(int sumColumn, short... keyColumns)
	{
		Hashtable groups = new Hashtable();
		for( int r = 0; r < table.getRowCount(); ++r)
		{
			Object[] row = cells[table.convertRowIndexToModel(r)];
			Hashtable level = groups;
			for( int k = 0; k < keyColumns.length - 1; ++k)
			{
				String key = textOf(row[keyColumns[k]]);
				if( level.get(key) == null ) level.put(key, new Hashtable());
				level = (Hashtable) level.get(key);
			}
			String key = textOf(row[keyColumns[keyColumns.length - 1]]);
			level.put(key, sum(level.get(key), sumColumn < 0 ? (Object) 1 : row[sumColumn]));
		}
		return groups;
	}
	static Object sum(Object total, Object value)
	{
		if( total == null ) return value;
		if( value instanceof CResultsStats ) return ((CResultsStats) total).add((CResultsStats) value);
		if( total instanceof Integer && value instanceof Integer ) return (Integer) total + (Integer) value;
		return ((Number) total).doubleValue() + ((Number) value).doubleValue();
	}
}
