package acme;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The launchers' result colours and links.
 */
public class PanelUtils
{
	/**
	 * @return the colour of a result: 0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable
	 */
	public static Color getResultColor(short result)
	{
		switch( result )
		{
			case 1:
				return IConstantsStyle.COLOR_RESULT_SUCCESS;
			case 2:
				return IConstantsStyle.COLOR_RESULT_FAILURE;
			case 3:
				return IConstantsStyle.COLOR_RESULT_INDEFINITE;
			case 4:
				return IConstantsStyle.COLOR_RESULT_NOT_EXECUTABLE;
			default:
				return IConstantsStyle.COLOR_RESULT_NOT_EXECUTED;
		}
	}
	/**
	 * Adds to the panel a link per defect, String[] { id, title }, whose command is the prefix
	 * and the defect's id.
	 */
	public static void addDefectLinks(Vector defects, String commandPrefix, ActionListener listener, JPanel panel)
	{
		for( Object defect : defects )
		{
			String[] idAndTitle = (String[]) defect;
			panel.add(link("#" + idAndTitle[0] + " " + idAndTitle[1], commandPrefix + idAndTitle[0], listener));
		}
	}
	/**
	 * Adds to the panel a link per attachment, String[] { id, name }, whose command is the prefix
	 * and the attachment's id.
	 * @param attachments null for none
	 * @param ownerId the id of the object they belong to
	 */
	public static void addAttachmentLinks(JPanel panel, Vector attachments, String ownerId, String commandPrefix, ActionListener listener)
	{
		if( attachments == null )
		{
			return;
		}
		for( Object attachment : attachments )
		{
			String[] idAndName = (String[]) attachment;
			panel.add(link(idAndName[1], commandPrefix + idAndName[0], listener));
		}
	}
	static JButton link(String text, String command, ActionListener listener)
	{
		JButton link = new JButton(text);
		link.setActionCommand(command);
		link.addActionListener(listener);
		link.setFont(AppContext.urlFont);
		link.setForeground(IConstantsStyle.COLOR_URL_ITEM);
		link.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		link.setContentAreaFilled(false);
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return link;
	}
}
