/*
 * Builds and refreshes the tree step launcher's window from the launcher's loaded session and the
 * results set so far. The constructor wires the listener into the launcher, lays out the toolbar
 * and split pane, then builds the tree with updateTreePanel. Selecting a testcase node calls
 * showTestcase, which rebuilds the right-hand panel and puts its components into the launcher's
 * per-view fields, replacing those of the testcase shown before. The launcher and this builder
 * share those fields, so only one testcase's step components exist at a time.
 */
package com.zenrano.xlauncher.tree_step_manual;

import acme.BasePanel;
import acme.DispatchPanel;
import acme.NodeData;
import acme.PanelUtils;
import acme.ResultColors;
import acme.TemplateUtils;
import acme.TreeItemData;
import acme.TreeTable;
import acme.TreeTableNode;

import static com.zenrano.xlauncher.tabular_manual.CGuiBuilder.addTestcaseButtons;
import static com.zenrano.xlauncher.tabular_manual.CGuiBuilder.button;
import static com.zenrano.xlauncher.tabular_manual.CGuiBuilder.column;
import static com.zenrano.xlauncher.tabular_manual.CGuiBuilder.html;
import static com.zenrano.xlauncher.tabular_manual.CGuiBuilder.label;
import static com.zenrano.xlauncher.tabular_manual.CGuiBuilder.resetAllToolbar;
import static com.zenrano.xlauncher.tabular_manual.CGuiBuilder.row;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Builds the tree step launcher's window for the session: the toolbar of the reset-all buttons,
 * the tree of the tests and their testcases, each node coloured by its result, and the panel of
 * the testcase selected, a row per step. Every button and link sends its command to the
 * CGuiActionListener.
 */
public class CGuiBuilder {

	/**
	 * The session state this window reads from and writes its components into.
	 */
	public final CLauncherImpl	launcher;

	private final JPanel		mainPanel = new JPanel(new BorderLayout());

	/** Holds the panel of the testcase on show. */
	private final JPanel		testcaseView = column();

	private final JSplitPane	split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	private final CGuiActionListener	listener;

	private DispatchPanel		treePanel;

	/**
	 * Creates the window for a loaded launcher; it needs at least one testcase, or
	 * iterator().next() on the empty key set throws NoSuchElementException.
	 */
	public CGuiBuilder(final CLauncherImpl some_launcher) {
		launcher = some_launcher;
		// The listener and guiBuilder must be set before updateTreePanel, because selecting the
		// first node runs showTestcase, which hands the listener to every button it makes.
		listener = new CGuiActionListener(this);
		launcher.listener = listener;
		launcher.guiBuilder = this;

		mainPanel.add(resetAllToolbar(listener), BorderLayout.NORTH);
		JPanel top = new JPanel(new BorderLayout());
		top.add(testcaseView, BorderLayout.NORTH);
		// The right side is set before the tree exists; updateTreePanel only replaces the left
		// side and reads the divider location set here.
		split.setRightComponent(new JScrollPane(top));
		split.setDividerLocation(250);
		mainPanel.add(split, BorderLayout.CENTER);
		// Opens on the first testcase id in the key set, as a testcase node of type 7, the type
		// updateTreePanel gives testcase nodes.
		updateTreePanel(NodeData.create((short) 7, launcher.hashmapTestcaseIdTestId.keySet().iterator().next()));
	} //end constructor



	public JPanel getMainPanel() {
		return mainPanel;
	}

	public CLauncherImpl getLauncher() {
		return launcher;
	}

	public DispatchPanel getTreePanel() {
		return treePanel;
	}



	/**
	 * Builds the tree again from the launcher's results, then selects the node of that data.
	 */
	public void updateTreePanel(final NodeData selected) {
		// The session is the root node, hidden below, so tests show as the top level.
		NodeData session = new NodeData((short) 3, launcher.campaignSessionId, launcher.campaignSessionName);
		TreeTableNode root = new TreeTableNode(session);
		Hashtable objects = new Hashtable();
		Hashtable objectsInfo = new Hashtable();
		// objects holds each node's data by unique id, objectsInfo each parent's unique id to the
		// Vector of its children's ids; both go to the DispatchPanel.
		Vector tests = new Vector();

		for (Integer testId : launcher.testIdTestNameHashmap.keySet()) {
			NodeData test = new TreeItemData((short) 6, testId, launcher.testIdTestNameHashmap.get(testId), launcher.hashmapAlreadyExecutedTestResults.get(testId));
			Vector testcases = new Vector();

			for (Object id : launcher.testIdTestcaseIdVectorHashmap.get(testId)) {
				int testcaseId = (Integer) id;
				// The label is the index and the name, e.g. index 2 and name "Login" give "2.
				// Login"; the node carries the testcase's current result for the renderer.
				NodeData testcase = new TreeItemData((short) 7, testcaseId, launcher.testcaseIdtestcaseIndexHashmap.get(testcaseId) + ". " +
					launcher.testcaseIdtestcaseNameHashmap.get(testcaseId), launcher.getTestcaseResult(testcaseId));
				objects.put(testcase.getUniqueId(), testcase);
				testcases.add(testcase.getUniqueId());
			}

			objects.put(test.getUniqueId(), test);
			objectsInfo.put(test.getUniqueId(), testcases);
			tests.add(test.getUniqueId());
		}

		objectsInfo.put(session.getUniqueId(), tests);
		// A new DispatchPanel replaces the old one each time, so treePanel always refers to the
		// tree last built.
		treePanel = new DispatchPanel(new BasePanel(root), (short) 6, "test", root, objects, objectsInfo, null, null, false);

		TreeTable tree = treePanel.getTreeFactory().getTreeTable();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		treePanel.getTreeFactory().expandAll();
		// The renderer colours each test and testcase node by its result; the session root is a
		// plain NodeData and gets null.
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(final JTree t, final Object value, final boolean sel,
				final boolean expanded, final boolean leaf, final int row, final boolean focus) {
				Object data = ((TreeTableNode) value).getUserObject();
				// The renderer component is reused for every cell, so the colour must be set on
				// each call or one node's colour would carry over to the next.
				setBackgroundNonSelectionColor(data instanceof TreeItemData ? PanelUtils.getResultColor(((TreeItemData) data).getResult()) : null);
				return super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
			}
		});
		// Only testcase nodes change the right panel; selecting a test node leaves the testcase
		// shown before.
		tree.addTreeSelectionListener(e -> {
			NodeData data = (NodeData) treePanel.getTreeFactory().getSelectedNode().getUserObject();

			if (data.getType() == 7) {
				showTestcase(data.getId());
			}
		});

		// The divider position is kept across the swap of the left component, so a rebuild keeps
		// the width the user chose.
		int divider = split.getDividerLocation();
		split.setLeftComponent(treePanel.getView());
		split.setDividerLocation(divider);
		// Selecting fires the selection listener, so a testcase node's panel is rebuilt from the
		// new results.
		select(selected);
	} //end updateTreePanel

	/**
	 * Selects the node of that data, which shows its testcase.
	 */
	public void select(final NodeData data) {
		// The data must match a node of the tree just built; the path selection is what triggers
		// showTestcase.
		treePanel.getTreeFactory().getTreeTable().setSelectionPath(new TreePath(treePanel.getTreeFactory().findNode(data).getPath()));
	}



	/**
	 * Shows the testcase's panel: its name, description, the links to the attachments and assets,
	 * a row per step (action, check, result and bug buttons, comment) with the buttons that set
	 * all steps, or else the testcase's result and bug buttons, then its comment, the defects of
	 * its test and its message attachments. Its components go to the launcher.
	 */
	void showTestcase(final int testcaseId) {
		int testId = launcher.hashmapTestcaseIdTestId.get(testcaseId);
		// A testcase without an entry here had no steps when loaded and takes the else branch
		// below.
		int nbSteps = launcher.hashmapTestcaseIdNbSteps.getOrDefault(testcaseId, 0);
		Vector values = launcher.getTestcaseParamValues(testcaseId);
		short result = launcher.getTestcaseResult(testcaseId);

		JPanel panel = column();
		panel.setOpaque(true);
		panel.setBackground(PanelUtils.getResultColor(result));

		JLabel name = new JLabel(launcher.testcaseIdtestcaseIndexHashmap.get(testcaseId) + ". " + launcher.testcaseIdtestcaseNameHashmap.get(testcaseId));
		name.setFont(name.getFont().deriveFont(Font.BOLD));
		panel.add(row(name));

		// The parameter values are put into the description before it is shown.
		panel.add(html(TemplateUtils.replaceParameters(launcher.testcaseDescriptionLinkedHashMap.get(testcaseId), values)));

		panel.add(links("label.session_attachments", launcher.sessionAttachments, testId + "_view_sessionattachment_"));
		panel.add(links("label.assets", launcher.assets, testId + "_view_asset_"));
		panel.add(links("label.test_attachments", launcher.testIdAttachmentsHashmap.get(testId), testId + "_view_testattachment_"));
		panel.add(links("label.testcase_attachments", launcher.testcaseIdAttachmentsHashmap.get(testcaseId), testcaseId + "_view_testcaseattachment_"));

		// These maps are keyed by step index alone, not by testcase, so the previous testcase's
		// components are dropped before the new ones go in; the labels stay null for a testcase
		// without steps.
		launcher.hashmapStepIndexStepPanel.clear();
		launcher.hashmapStepIndexCheckPanel.clear();
		launcher.hashmapStepIndexResultPanel.clear();
		launcher.hashmapStepIndexCommentTextPane.clear();
		launcher.stepLabel = null;
		launcher.checkLabel = null;
		launcher.resultLabel = null;

		JPanel bottom = column();

		if (nbSteps > 0) {
			Vector actions = new Vector();
			Vector checks = new Vector();
			ResultColors.splitSteps(launcher.testcaseStepsLinkedHashMap.get(testcaseId), actions, checks);
			HashMap stepResults = launcher.hashmapAlreadyExecutedTestcaseStepResults.get(testcaseId);
			HashMap stepComments = launcher.hashmapAlreadyExecutedTestcaseStepComments.get(testcaseId);

			JPanel steps = new JPanel(new GridBagLayout());
			steps.setOpaque(false);
			launcher.stepLabel = label("label.step");
			launcher.checkLabel = label("label.check");
			launcher.resultLabel = label("label.result");

			for (JLabel label : new JLabel[] { launcher.stepLabel, launcher.checkLabel, launcher.resultLabel }) {
				label.setOpaque(true);
				// With a result of 0 the header labels take the plain panel colour, otherwise the
				// panel's result colour.
				label.setBackground(result == 0 ? IConstantsStyle.COLOR_PANEL_BACKGROUND : panel.getBackground());
			}
			addRow(steps, 0, launcher.stepLabel, launcher.checkLabel, launcher.resultLabel, label("label.comment"));

			// The split here must give at least nbSteps actions and checks, as the split used to
			// count the steps did; stepResults and stepComments are keyed by the Integer step
			// index 0 to nbSteps-1.
			for (int i = 0; i < nbSteps; i++) {
				Color color = PanelUtils.getResultColor((Short) stepResults.get(i));
				JEditorPane step = pane(TemplateUtils.replaceParameters((String) actions.get(i), values), color);
				JEditorPane check = pane(TemplateUtils.replaceParameters((String) checks.get(i), values), color);
				// A step's buttons carry "testcaseId-stepIndex", e.g. "12-3" for the fourth step
				// of testcase 12.
				JPanel buttons = resultButtons(testcaseId + "-" + i);
				JTextPane comment = new JTextPane();
				buttons.setOpaque(true);
				buttons.setBackground(color);
				comment.setText((String) stepComments.get(i));
				comment.setPreferredSize(new Dimension(150, 40));

				addRow(steps, i + 1, step, check, buttons, comment);
				launcher.hashmapStepIndexStepPanel.put(i, step);
				launcher.hashmapStepIndexCheckPanel.put(i, check);
				launcher.hashmapStepIndexResultPanel.put(i, buttons);
				launcher.hashmapStepIndexCommentTextPane.put(i, comment);
			}
			panel.add(steps);

			JPanel all = row(label("label.all_steps"));

			// Each button sends e.g. "12_resetAllStep_failure", one per result word in
			// RESULT_NAMES order, starting with notexecuted.
			for (String resultName : CLauncherImpl.RESULT_NAMES) {
				all.add(button("button." + resultName, testcaseId + "_resetAllStep_" + resultName, listener));
			}
			panel.add(all);
		} else {
			// Without steps the buttons carry the testcase id alone, e.g. "12".
			bottom.add(resultButtons("" + testcaseId));
		}

		// A new pane per showing; the text is the comment recorded in this run, or empty.
		launcher.commentTextPane = new JTextPane();
		launcher.commentTextPane.setText(launcher.hashmapAlreadyExecutedTestcaseComments.getOrDefault(testcaseId, ""));
		JScrollPane commentPane = new JScrollPane(launcher.commentTextPane);
		commentPane.setPreferredSize(new Dimension(400, 50));
		bottom.add(row(label("label.comment"), commentPane));

		// Defects are looked up by test id, so every testcase of a test shows the same ones; a
		// test with none gives null and an empty row.
		Vector testDefects = (Vector) launcher.testDefectsInCurrentSessionHashtable[0].get(testId);
		JPanel defects = row();

		if (testDefects != null) {
			PanelUtils.addDefectLinks(testDefects, testId + "_view_testbug_", listener, defects);
		}
		bottom.add(row(label("label.defects"), defects));

		// The listener revalidates the container four levels above the message attachments panel:
		// testcaseView.
		JPanel messageAttachments = row();
		PanelUtils.addAttachmentLinks(messageAttachments, (Vector) launcher.testcaseMessageAttachments.get(testcaseId), "" + testcaseId,
			testcaseId + "_view_testcasemessageattachment_", listener);
		bottom.add(row(button("button.upload", testcaseId + "_upload_testcasemessageattachment", listener), messageAttachments));
		panel.add(bottom);

		// The launcher keeps the panel on show and its message attachments panel by testcase id
		// for the listener's later updates.
		launcher.testcasePanel = panel;
		launcher.hashmapTestcaseIdMessageAttachmentsPanel.put(testcaseId, messageAttachments);
		// The old panel is removed and the layout redone and repainted, since the view is already
		// on screen when its content changes.
		testcaseView.removeAll();
		testcaseView.add(panel);
		testcaseView.revalidate();
		testcaseView.repaint();
	} //end showTestcase



	/**
	 * @return the result buttons of a step, "testcaseId-stepIndex", or of a testcase without
	 *         steps, "testcaseId", with its create-bug and link-bug buttons
	 */
	private JPanel resultButtons(final String argument) {
		// Three columns, with as many rows as the buttons need.
		JPanel buttons = new JPanel(new GridLayout(0, 3));
		buttons.setOpaque(false);

		addTestcaseButtons(buttons, argument, listener);
		return buttons;
	}

	/**
	 * Adds the components as a row of the grid; the first two, a step's action and check, take
	 * the room left.
	 */
	private static void addRow(final JPanel grid, final int y, final Component... cells) {
		// One constraints object is reused for every cell; only gridx and weightx change per cell.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = y;

		for (int x = 0; x < cells.length; x++) {
			c.gridx = x;
			c.weightx = x < 2 ? 1 : 0;
			grid.add(cells[x], c);
		}
	}

	/**
	 * Returns a row of the caption and one link per item, each sending the prefix with the item.
	 */
	private JPanel links(final String term, final Vector items, final String commandPrefix) {
		JPanel links = row(label(term));
		PanelUtils.addAttachmentLinks(links, items, "", commandPrefix, listener);
		return links;
	}

	private static JEditorPane pane(final String text, final Color color) {
		// The text is shown read-only, on the step's result colour.
		JEditorPane pane = new JTextPane();
		pane.setText(text);
		pane.setEditable(false);
		pane.setBackground(color);
		return pane;
	}

} //end class CGuiBuilder
