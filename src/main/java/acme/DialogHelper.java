package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xlauncher.tabular_manual.CLauncherImpl;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JCheckBox;
import org.w3c.dom.Element;

/**
 * Opens the client's dialogs and keeps the ones open, the last opened last.
 */
public class DialogHelper
{
	/** The dialogs open now. */
	public static final OpenDialogs dialogs = new OpenDialogs();

	public static class OpenDialogs extends Vector
	{
		public synchronized void closeAll()
		{
			while( !isEmpty() )
			{
				((EditDialog) remove(size() - 1)).dispose();
			}
		}
	}

	/**
	 * Shows the panel's core in the dialog.
	 * @param parent the component the dialog is placed over, or null to center it
	 * @param size its size, or null for the panel's preferred size
	 */
	public static void showDialog(EditDialog dialog, BasePanel panel, String title,
		boolean modal, boolean resizable, Component parent, Dimension size)
	{
		dialog.panel = panel;
		dialog.setTitle(title);
		dialog.setModal(modal);
		dialog.setResizable(resizable);
		dialog.getContentPane().add(panel.getCore());
		if( size != null )
			dialog.setSize(size);
		else
			dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialogs.add(dialog);
		dialog.setVisible(true);
	}
	/**
	 * Closes the dialog opened last.
	 */
	public static void close()
	{
		synchronized( dialogs )
		{
			if( !dialogs.isEmpty() )
			{
				((EditDialog) dialogs.remove(dialogs.size() - 1)).dispose();
			}
		}
	}
	/**
	 * Tells the dialog showing the owner's panel whether something is selected: its OK button
	 * is enabled only then.
	 */
	public static void select(TreePanelContract owner, boolean selected)
	{
		synchronized( dialogs )
		{
			for( Object dialog : dialogs )
			{
				BasePanel shown = ((EditDialog) dialog).panel;
				if( shown == owner.getOwner() && shown.getButtonBar() != null
					&& shown.getButtonBar().getOkButton() != null )
				{
					shown.getButtonBar().getOkButton().setEnabled(selected);
				}
			}
		}
	}
	public static void select(TreePanelContract owner, TreeTableNode node)
	{
		select(owner, node.isSelected());
	}
	/**
	 * Keeps the OK button of the dialog showing the owner's panel enabled while the box is ticked.
	 */
	public static void bindCheckBox(TreePanelContract owner, JCheckBox box)
	{
		select(owner, box.isSelected());
		box.addItemListener(e -> select(owner, box.isSelected()));
	}
	/**
	 * Opens the bug dialog, modal, on a new defect with that title and description; OK creates
	 * it on the server for the test in the campaign session.
	 */
	public static void showBugCreationDialog(CLauncherImpl launcher, final int testId, final int sutId,
		final int campaignSessionId, final int instanceId, String title, String description)
	{
		Element defect = CXmlDocumentFactory.createXMLDoc("<defect><title/><description/></defect>").getDocumentElement();
		defect.getFirstChild().setTextContent(title);
		defect.getLastChild().setTextContent(description);
		EditorPresenter editor = new EditorPresenter(null, null, defect, false)
		{
			@Override
			public void submit()
			{
				AuditLogger.getInstance().call("defect.create", testId, sutId, campaignSessionId, instanceId, getValues());
				super.submit();
			}
		};
		editor.setLauncher(launcher);
		showModal(editor, "window_title.Create_defect");
	}
	/**
	 * Opens a dialog, modal, that asks for the id of an existing defect; OK links it on the
	 * server to the test in the campaign session.
	 */
	public static void showBugLinkDialog(final int testId, int sutId, final int campaignSessionId, int instanceId)
	{
		Element defect = CXmlDocumentFactory.createXMLDoc("<defect><defect_id/></defect>").getDocumentElement();
		showModal(new EditorPresenter(null, null, defect, false)
		{
			@Override
			public void submit()
			{
				AuditLogger.getInstance().call("defect.link", ((String) getValues().get("defect_id")).trim(), testId, campaignSessionId);
				super.submit();
			}
		}, "window_title.Link_defect");
	}
	/**
	 * Opens the bug dialog, modal, on the defect read from the server; OK saves its fields there.
	 */
	public static void showBugDialog(final String defectId, BasePanel context, CLauncherImpl launcher, int sutId,
		int campaignSessionId, int instanceId, int testId)
	{
		Element defect = CXmlDocumentFactory.createXMLDoc((String) AuditLogger.getInstance().call("defect.get", defectId)).getDocumentElement();
		EditorPresenter editor = new EditorPresenter(context, null, defect, false)
		{
			@Override
			public void submit()
			{
				AuditLogger.getInstance().call("defect.update", defectId, getValues());
				super.submit();
			}
		};
		editor.setLauncher(launcher);
		showModal(editor, "window_title.Edit_defect");
	}
	static void showModal(EditorPresenter editor, String title)
	{
		EditDialog dialog = new EditDialog();
		editor.setDialog(dialog);
		showDialog(dialog, editor, AppContext.dictionary.getTerm(title), true, true, null, null);
	}
}
