package acme;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class AnchorCellRenderer extends JComboBox implements TableCellRenderer
{
	final TablePanel owner;

	public AnchorCellRenderer(TablePanel p)
	{
		super();
		owner = p;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
		boolean isSelected, boolean hasFocus,
		int row, int col)
	{
		CTraceUtils.trace( 
			(short) 4, AppContext.traceLevel, true, 
			"[table         ]  ", "getTableCellRendererComponent() " +
			"for a Anchor");
		// The cell value must itself be an AnchorValue. It is styled and returned as the painted
		// component, in place of this combo box.
		AnchorValue renderer = (AnchorValue) value;
		renderer.setVerticalAlignment(SwingConstants.TOP);
		// Even rows get the dark stripe and odd rows the light one. Selection overrides both.
		if( row % 2 == 0 )
			renderer.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
		else
			renderer.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);

		if (isSelected)
		{
			renderer.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
		}
		return renderer;
	}
}
