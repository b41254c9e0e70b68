package acme;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The toolbar over a list: the filter button asks a regular expression for each column, the
 * clear button removes every filter. Both apply the list's filter preferences, which this
 * toolbar holds, through the list's setFilterPrefs.
 */
public class FilterToolbar
{
	private final XmlListPanel list;
	private final JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JButton filterButton = new JButton(IconLoader.getIcon("FILTERCOLUMNSOFF_NOFOCUS"));
	private final JButton clearFiltersButton = new JButton(IconLoader.getIcon("CLEARFILTERS"));
	final Vector filterTypes = new Vector();
	final Vector filterValues = new Vector();

	public FilterToolbar(XmlListPanel list, long[] projectIdFilter)
	{
		this.list = list;
		filterButton.setToolTipText(AppContext.dictionary.getTerm("tooltip.filter_columns"));
		filterButton.addMouseListener(new HoverIconListener(filterButton,
			IconLoader.getIcon("FILTERCOLUMNSOFF_NOFOCUS"), IconLoader.getIcon("FILTERCOLUMNSOFF_FOCUS")));
		filterButton.addActionListener(e -> askRegexes());
		clearFiltersButton.setToolTipText(AppContext.dictionary.getTerm("tooltip.clear_filters"));
		clearFiltersButton.setEnabled(false);
		clearFiltersButton.addActionListener(e -> {
			Collections.fill(filterTypes, null);
			Collections.fill(filterValues, null);
			apply();
		});
		bar.add(filterButton);
		bar.add(clearFiltersButton);
	}
	public JPanel getPanel()
	{
		return bar;
	}
	public JButton getFilterButton()
	{
		return filterButton;
	}
	public JButton getClearFiltersButton()
	{
		return clearFiltersButton;
	}
	void askRegexes()
	{
		JTable table = list.getTablePanel().getTable();
		JPanel form = new JPanel(new GridLayout(0, 2));
		JTextField[] fields = new JTextField[table.getModel().getColumnCount()];
		for( int i = 0; i < fields.length; ++i)
		{
			boolean regex = i < filterTypes.size() && filterTypes.get(i) == StringFilterType.class;
			fields[i] = new JTextField(regex ? (String) filterValues.get(i) : "", 20);
			form.add(new JLabel(table.getModel().getColumnName(i)));
			form.add(fields[i]);
		}
		if( JOptionPane.showConfirmDialog(bar, form, AppContext.dictionary.getTerm("tooltip.filter_columns"),
			JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION )
		{
			String[] regexes = new String[fields.length];
			for( int i = 0; i < fields.length; ++i)
				regexes[i] = fields[i].getText();
			applyRegexes(regexes);
		}
	}
	/**
	 * Filters each column (all of them, in model order) by its regular expression; an empty one removes the column's regular
	 * expression filter and leaves its other filters.
	 */
	void applyRegexes(String[] regexes)
	{
		filterTypes.setSize(regexes.length);
		filterValues.setSize(regexes.length);
		for( int i = 0; i < regexes.length; ++i)
		{
			if( regexes[i].length() > 0 )
			{
				filterTypes.set(i, StringFilterType.class);
				filterValues.set(i, regexes[i]);
			}
			else if( filterTypes.get(i) == StringFilterType.class )
			{
				filterTypes.set(i, null);
				filterValues.set(i, null);
			}
		}
		apply();
	}
	private void apply()
	{
		list.setFilterPrefs(filterTypes, filterValues, this);
	}
}
