package com.zenrano.xlauncher.tabular_step_manual;

import acme.PanelUtils;
import acme.ResultColors;
import acme.TemplateUtils;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Builds the step launcher's window for the session: the tabular manual one, where a testcase
 * with a procedure shows a row per step, with the step's result buttons, comment and bug
 * buttons, then the buttons that set all its steps to one result. A testcase without steps
 * keeps the testcase's result and bug buttons.
 */
public class CGuiBuilder extends com.zenrano.xlauncher.tabular_manual.CGuiBuilder {

	public final CLauncherImpl	state;

	public CGuiBuilder(final CLauncherImpl some_state) {
		super(some_state);
		state = some_state;
	} //end constructor



	@Override
	protected ActionListener createListener() {
		return new CGuiActionListener(this);
	}



	/**
	 * Adds the step, check and result labels and a row per step to the testcase's panel (its
	 * action, its check, and its result buttons above its comment and bug buttons), the
	 * buttons that set all the steps to one result to its bottom.
	 */
	@Override
	protected void addResultComponents(final JPanel panel, final JPanel bottom, final int testcaseId, final Vector values, final short result) {
		// called while the super constructor runs, before state is set
		CLauncherImpl steps = (CLauncherImpl) session;

		if (!steps.hashmapTestcaseIdNbSteps.containsKey(testcaseId)) {
			super.addResultComponents(panel, bottom, testcaseId, values, result);
			return;
		}

		Vector actions = new Vector();
		Vector checks = new Vector();
		ResultColors.splitSteps(steps.testcaseStepsLinkedHashMap.get(testcaseId), actions, checks);

		JPanel grid = new JPanel(new GridBagLayout());
		grid.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;

		JLabel[] labels = { label("label.step"), label("label.check"), label("label.result") };

		// the step and check columns take the width left
		for (int x = 0; x < labels.length; x++) {
			labels[x].setOpaque(true);
			labels[x].setBackground(result == 0 ? IConstantsStyle.COLOR_PANEL_BACKGROUND : PanelUtils.getResultColor(result));
			c.weightx = x < 2 ? 1 : 0;
			grid.add(labels[x], c);
		}

		for (int i = 0; i < actions.size(); i++) {
			String key = testcaseId + "-" + i;
			JEditorPane step = html(TemplateUtils.replaceParameters((String) actions.get(i), values));
			JEditorPane check = html(TemplateUtils.replaceParameters((String) checks.get(i), values));
			JPanel resultPanel = column();
			JPanel buttons = row();
			JTextPane comment = new JTextPane();
			JScrollPane commentPane = new JScrollPane(comment);
			commentPane.setPreferredSize(new Dimension(200, 40));

			addResultButtons(buttons, key + "_result_");
			resultPanel.add(buttons);
			resultPanel.add(row(label("label.comment"), commentPane, button("button.create_bug", key + "_createbug_x", listener), button("button.link_bug", key + "_linkbug_x", listener)));
			c.gridy = i + 1;

			JComponent[] cells = { step, check, resultPanel };

			for (int x = 0; x < cells.length; x++) {
				cells[x].setOpaque(true);
				cells[x].setBackground(PanelUtils.getResultColor((short) 0));
				c.weightx = x < 2 ? 1 : 0;
				grid.add(cells[x], c);
			}

			steps.hashmapTestcaseIdStepIndexStepPanel.put(key, step);
			steps.hashmapTestcaseIdStepIndexCheckPanel.put(key, check);
			steps.hashmapTestcaseIdStepIndexResultPanel.put(key, resultPanel);
			steps.hashmapTestcaseIdStepIndexCommentTextPane.put(key, comment);
		}

		panel.add(grid);

		JPanel resets = row(label("label.all_steps"));
		addResultButtons(resets, testcaseId + "_resetAllStep_");
		bottom.add(resets);

		steps.hashmapTestcaseIdStepLabel.put(testcaseId, labels[0]);
		steps.hashmapTestcaseIdCheckLabel.put(testcaseId, labels[1]);
		steps.hashmapTestcaseIdResultLabel.put(testcaseId, labels[2]);
	} //end addResultComponents

	/**
	 * Adds a button per result, success, failure, indefinite, not executable then not executed,
	 * whose command is the prefix and the result's word.
	 */
	private void addResultButtons(final JPanel panel, final String prefix) {
		for (int r = 1; r <= CLauncherImpl.RESULT_NAMES.length; r++) {
			String name = CLauncherImpl.RESULT_NAMES[r % CLauncherImpl.RESULT_NAMES.length];
			panel.add(button("button." + name, prefix + name, listener));
		}
	}

} //end class CGuiBuilder
