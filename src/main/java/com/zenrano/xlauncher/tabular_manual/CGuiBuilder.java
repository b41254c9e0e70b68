package com.zenrano.xlauncher.tabular_manual;

import acme.AppContext;
import acme.PanelUtils;
import acme.TemplateUtils;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;

/**
 * Builds the launcher's window for the session: the toolbar of the reset-all buttons, and a tab
 * per test with the session's attachments and assets, the test's attachments, then a panel per
 * testcase whose background shows its result. Every button and link sends its command to the
 * CGuiActionListener.
 */
public class CGuiBuilder {

	public final CLauncherImpl	session;

	private final JPanel		mainPanel = new JPanel(new BorderLayout());

	protected final ActionListener	listener;

	public CGuiBuilder(final CLauncherImpl some_session) {
		session = some_session;
		listener = createListener();
		session.listener = listener;

		mainPanel.add(resetAllToolbar(listener), BorderLayout.NORTH);

		JTabbedPane tabs = new JTabbedPane();

		for (Integer testId : session.testIdTestNameHashmap.keySet()) {
			JPanel testPanel = column();

			JPanel links = row(label("label.session_attachments"));
			PanelUtils.addAttachmentLinks(links, session.sessionAttachments, "" + session.campaignSessionId, testId + "_view_sessionattachment_", listener);
			testPanel.add(links);

			links = row(label("label.assets"));
			PanelUtils.addAttachmentLinks(links, session.assets, "" + session.campaignSessionId, testId + "_view_asset_", listener);
			testPanel.add(links);

			links = row(label("label.test_attachments"));
			PanelUtils.addAttachmentLinks(links, session.testIdAttachmentsHashmap.get(testId), "" + testId, testId + "_view_testattachment_", listener);
			testPanel.add(links);

			for (Object testcaseId : session.testIdTestcaseIdVectorHashmap.get(testId)) {
				testPanel.add(testcasePanel(testId, (Integer) testcaseId));
			}

			tabs.addTab(session.testIdTestNameHashmap.get(testId), new JScrollPane(testPanel));
		}

		mainPanel.add(tabs, BorderLayout.CENTER);
	} //end constructor



	/**
	 * @return the listener that every button and link sends its command to
	 */
	protected ActionListener createListener() {
		return new CGuiActionListener(this);
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public CLauncherImpl getLauncher() {
		return session;
	}



	/**
	 * The testcase's panel: its name, description and procedure with the parameters filled in,
	 * the links to its attachments, then the result and bug buttons, the comment pane, the
	 * defects of its test and its message attachments.
	 */
	private JPanel testcasePanel(final int testId, final int testcaseId) {
		Vector values = session.getTestcaseParamValues(testcaseId);
		short result = session.hashmapTestcaseInitialStatus.get(testcaseId);

		JPanel panel = column();
		panel.setOpaque(true);
		panel.setBackground(PanelUtils.getResultColor(result));
		panel.setBorder(BorderFactory.createCompoundBorder(AppContext.panelBorder, BorderFactory.createEtchedBorder()));

		JLabel name = new JLabel(session.testcaseIdtestcaseIndexHashmap.get(testcaseId) + ". " + session.testcaseIdtestcaseNameHashmap.get(testcaseId));
		name.setFont(name.getFont().deriveFont(Font.BOLD));
		panel.add(row(name));
		panel.add(html(TemplateUtils.replaceParameters(session.testcaseDescriptionLinkedHashMap.get(testcaseId), values)));

		// The defects and message attachments panels sit four containers below the test's panel,
		// which the listener revalidates when it refills them.
		JPanel bottom = column();
		addResultComponents(panel, bottom, testcaseId, values, result);

		JPanel links = row(label("label.testcase_attachments"));
		PanelUtils.addAttachmentLinks(links, session.testcaseIdAttachmentsHashmap.get(testcaseId), "" + testcaseId, testcaseId + "_view_testcaseattachment_", listener);
		panel.add(links);

		JLabel defectsLabel = label("label.defects");
		JPanel defects = row();
		Vector testDefects = (Vector) session.testDefectsInCurrentSessionHashtable[0].get(testId);
		defectsLabel.setVisible(testDefects != null && testDefects.size() > 0);

		if (testDefects != null) {
			PanelUtils.addDefectLinks(testDefects, testId + "_view_testbug_", listener, defects);
		}

		bottom.add(row(defectsLabel, defects));

		JPanel messageAttachments = row();
		PanelUtils.addAttachmentLinks(messageAttachments, (Vector) session.testcaseMessageAttachments.get(testcaseId), "" + testcaseId, testcaseId + "_view_testcasemessageattachment_", listener);
		bottom.add(row(button("button.upload", testcaseId + "_upload_testcasemessageattachment", listener), messageAttachments));
		panel.add(bottom);

		session.hashmapTestcaseIdTestcasePanel.put(testcaseId, panel);
		session.hashmapTestcaseIdTestDefectsInCurrentSessionLabel.put(testcaseId, defectsLabel);
		session.hashmapTestcaseIdTestDefectsInCurrentSessionPanel.put(testcaseId, defects);
		session.hashmapTestcaseIdMessageAttachmentsPanel.put(testcaseId, messageAttachments);
		return panel;
	} //end testcasePanel



	/**
	 * Adds the step and check labels and the procedure to the testcase's panel, the result and
	 * bug buttons and the comment pane to its bottom.
	 */
	protected void addResultComponents(final JPanel panel, final JPanel bottom, final int testcaseId, final Vector values, final short result) {
		JLabel stepLabel = label("label.step");
		JLabel checkLabel = label("label.check");
		stepLabel.setOpaque(true);
		checkLabel.setOpaque(true);
		stepLabel.setBackground(result == 0 ? IConstantsStyle.COLOR_PANEL_BACKGROUND : panel.getBackground());
		checkLabel.setBackground(stepLabel.getBackground());
		panel.add(row(stepLabel, checkLabel));
		panel.add(html(TemplateUtils.replaceParameters(CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml(
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><testcase><![CDATA[" + session.testcaseStepsLinkedHashMap.get(testcaseId) + "]]></testcase>"), values)));

		JPanel buttons = row();

		addTestcaseButtons(buttons, "" + testcaseId, listener);
		bottom.add(buttons);

		JTextPane comment = new JTextPane();
		JScrollPane commentPane = new JScrollPane(comment);
		commentPane.setPreferredSize(new Dimension(400, 50));
		bottom.add(row(label("label.comment"), commentPane));

		session.hashmapTestcaseIdStepLabel.put(testcaseId, stepLabel);
		session.hashmapTestcaseIdCheckLabel.put(testcaseId, checkLabel);
		session.hashmapTestcaseIdCommentTextPane.put(testcaseId, comment);
	} //end addResultComponents



	/**
	 * @return the toolbar of the five reset-all buttons
	 */
	public static JToolBar resetAllToolbar(final ActionListener listener) {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		for (String reset : new String[] { "Success", "Failure", "Relative", "NotExecuted", "NotExecutable" }) {
			toolbar.add(button("button.all_" + reset, "_resetAllTestcaseTo" + reset, listener));
		}
		return toolbar;
	}

	/**
	 * Adds the result buttons of a testcase, "testcaseId", or of a step, "testcaseId-stepIndex",
	 * then its create-bug and link-bug buttons.
	 */
	public static void addTestcaseButtons(final JPanel buttons, final String argument, final ActionListener listener) {
		for (int i = 1; i < CLauncherImpl.RESULT_NAMES.length; i++) {
			buttons.add(button("button." + CLauncherImpl.RESULT_NAMES[i], argument + "_result_" + CLauncherImpl.RESULT_NAMES[i], listener));
		}

		buttons.add(button("button.create_bug", argument + "_createbug_x", listener));
		buttons.add(button("button.link_bug", argument + "_linkbug_x", listener));
	}

	public static JButton button(final String term, final String command, final ActionListener listener) {
		JButton button = new JButton(AppContext.dictionary.getTerm(term));
		button.setActionCommand(command);
		button.addActionListener(listener);
		return button;
	}

	public static JLabel label(final String term) {
		return new JLabel(AppContext.dictionary.getTerm(term));
	}

	public static JEditorPane html(final String html) {
		JEditorPane pane = new JEditorPane("text/html", "<html><head>" + AppContext.baseCss + "</head><body>" + html + "</body></html>");
		pane.setEditable(false);
		pane.setOpaque(false);
		return pane;
	}

	/** A see-through panel of the components, left to right. */
	public static JPanel row(final Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.setOpaque(false);

		for (Component component : components) {
			row.add(component);
		}
		return row;
	}

	/** A see-through panel that stacks its components. */
	public static JPanel column() {
		JPanel column = new JPanel();
		column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
		column.setOpaque(false);
		return column;
	}

} //end class CGuiBuilder
