package com.zenrano.xlauncher.tabular_step_manual;

import acme.AppContext;
import acme.PanelUtils;
import acme.TemplateUtils;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Builds the step launcher's window for the session (provisional, until the tabular manual
 * window can be built on).
 */
public class CGuiBuilder {

	public final CLauncherImpl	state;

	private final JPanel		mainPanel = new JPanel(new BorderLayout());

	private final CGuiActionListener	listener;

	public CGuiBuilder(final CLauncherImpl some_state) {
		state = some_state;
		listener = new CGuiActionListener(this);
		state.listener = listener;

		JPanel testcases = column();

		for (Integer testcaseId : state.hashmapTestcaseIdTestId.keySet()) {
			JPanel panel = column();
			panel.setOpaque(true);
			panel.setBackground(PanelUtils.getResultColor(state.hashmapTestcaseInitialStatus.get(testcaseId)));
			addSteps(panel, testcaseId);

			JLabel defectsLabel = new JLabel();
			JPanel defects = row();
			JPanel messageAttachments = row();
			JPanel bottom = column();
			bottom.add(row(defectsLabel, defects));
			bottom.add(row(messageAttachments));
			panel.add(bottom);
			testcases.add(panel);

			state.hashmapTestcaseIdTestcasePanel.put(testcaseId, panel);
			state.hashmapTestcaseIdTestDefectsInCurrentSessionLabel.put(testcaseId, defectsLabel);
			state.hashmapTestcaseIdTestDefectsInCurrentSessionPanel.put(testcaseId, defects);
			state.hashmapTestcaseIdMessageAttachmentsPanel.put(testcaseId, messageAttachments);
		}

		mainPanel.add(new JScrollPane(testcases), BorderLayout.CENTER);
	} //end constructor



	public JPanel getMainPanel() {
		return mainPanel;
	}

	public CLauncherImpl getLauncher() {
		return state;
	}



	/**
	 * Adds the testcase's steps, a row each: the action and check with the parameters filled in,
	 * the step's result buttons, its comment and its bug buttons; then the buttons that set all
	 * the steps to one result. A testcase without steps gets the testcase's result and bug
	 * buttons and its comment pane.
	 */
	private void addSteps(final JPanel panel, final int testcaseId) {
		Vector values = state.getTestcaseParamValues(testcaseId);
		Vector actions = new Vector();
		Vector checks = new Vector();
		PanelUtils.parseProcedureSteps(state.testcaseStepsLinkedHashMap.get(testcaseId), actions, checks);

		if (actions.size() == 0) {
			JPanel buttons = row();
			addButtons(buttons, testcaseId + "_result_", 1);
			buttons.add(button("button.create_bug", testcaseId + "_createbug_x"));
			buttons.add(button("button.link_bug", testcaseId + "_linkbug_x"));
			panel.add(buttons);

			JTextPane comment = new JTextPane();
			panel.add(row(label("label.comment"), comment(comment)));
			state.hashmapTestcaseIdCommentTextPane.put(testcaseId, comment);
			return;
		}

		JPanel grid = new JPanel(new GridLayout(0, 4, 2, 2));
		grid.setOpaque(false);
		JLabel[] labels = { label("label.step"), label("label.check"), label("label.result"), label("label.comment") };

		for (JLabel label : labels) {
			label.setOpaque(true);
			label.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
			grid.add(label);
		}

		for (int i = 0; i < actions.size(); i++) {
			String key = testcaseId + "-" + i;
			JEditorPane step = html(TemplateUtils.replaceParameters((String) actions.get(i), values));
			JEditorPane check = html(TemplateUtils.replaceParameters((String) checks.get(i), values));
			JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JTextPane comment = new JTextPane();
			addButtons(result, key + "_result_", 0);

			for (Component c : new Component[] { step, check, result }) {
				c.setBackground(PanelUtils.getResultColor((short) 0));
				grid.add(c);
			}

			grid.add(row(comment(comment), button("button.create_bug", key + "_createbug_x"), button("button.link_bug", key + "_linkbug_x")));

			state.hashmapTestcaseIdStepIndexStepPanel.put(key, step);
			state.hashmapTestcaseIdStepIndexCheckPanel.put(key, check);
			state.hashmapTestcaseIdStepIndexResultPanel.put(key, result);
			state.hashmapTestcaseIdStepIndexCommentTextPane.put(key, comment);
		}

		panel.add(grid);

		JPanel resets = row(label("label.all_steps"));
		addButtons(resets, testcaseId + "_resetAllStep_", 0);
		panel.add(resets);

		state.hashmapTestcaseIdStepLabel.put(testcaseId, labels[0]);
		state.hashmapTestcaseIdCheckLabel.put(testcaseId, labels[1]);
		state.hashmapTestcaseIdResultLabel.put(testcaseId, labels[2]);
	} //end addSteps

	/**
	 * Adds a button per result from first on, whose command is the prefix and the result's word.
	 */
	private void addButtons(final JPanel panel, final String prefix, final int first) {
		for (int i = first; i < CLauncherImpl.RESULT_NAMES.length; i++) {
			panel.add(button("button." + CLauncherImpl.RESULT_NAMES[i], prefix + CLauncherImpl.RESULT_NAMES[i]));
		}
	}

	private static JScrollPane comment(final JTextPane comment) {
		JScrollPane pane = new JScrollPane(comment);
		pane.setPreferredSize(new Dimension(250, 40));
		return pane;
	}



	private JButton button(final String term, final String command) {
		JButton button = new JButton(AppContext.dictionary.getTerm(term));
		button.setActionCommand(command);
		button.addActionListener(listener);
		return button;
	}

	private static JLabel label(final String term) {
		return new JLabel(AppContext.dictionary.getTerm(term));
	}

	private static JEditorPane html(final String text) {
		JEditorPane pane = new JEditorPane("text/plain", text);
		pane.setEditable(false);
		return pane;
	}

	private static JPanel row(final Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.setOpaque(false);

		for (Component component : components) {
			row.add(component);
		}
		return row;
	}

	private static JPanel column() {
		JPanel column = new JPanel();
		column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
		column.setOpaque(false);
		return column;
	}

} //end class CGuiBuilder
