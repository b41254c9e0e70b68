/*
 * Turns Swing action commands from the manual test execution screen into result updates, defect
 * dialogs and attachment handling. actionPerformed parses the command string; for result-type
 * commands it calls updateStepHashmapsAndColor for any step result, then one of the two
 * testcase-level methods to recompute testcase and test results into the launcher's shared maps
 * and recolour panels and tree nodes, then updateTestcaseAndTestResultsInDatabase to record the
 * execution. All state lives on the launcher reached through the CGuiBuilder, and that order
 * matters because each stage reads what the previous one stored. Other commands open defect, asset
 * or attachment views, reload session defects and refresh the tree.
 */
package com.zenrano.xlauncher.tree_step_manual;

import acme.NodeData;
import acme.TreeItemData;
import acme.PanelUtils;
import acme.ResultColors;
import acme.AppContext;
import acme.BasePanel;
import acme.AuditLogger;
import acme.EditDialog;
import acme.DialogHelper;
import acme.EmailNotifier;
import acme.EditorPresenter;
import acme.TemplateUtils;
import acme.DefectViewModel;
import acme.AttachmentFileLoader;
import acme.TreeTableNode;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncherUtils;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio_agent.ExecutionRecorder;
import com.zenrano.xstudio_agent.ExecutionMetadata;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.w3c.dom.Node;

/**
 * Keeps no state of its own apart from the builder, so every command works directly on the
 * launcher's maps and panels, and all methods here run on whatever testcase those maps currently
 * describe.
 */
public class CGuiActionListener implements ActionListener {

    /**
     * Route to the launcher, the main panel and the tree panel; every method dereferences it, so
     * it must be non-null.
     */
    private final CGuiBuilder guiBuilder;


    /**
     * The same instance is passed as the listener for the attachment links it rebuilds in the
     * upload branch, so clicks on those links come back into actionPerformed.
     */
    public CGuiActionListener(CGuiBuilder guiBuilder) {
        this.guiBuilder = guiBuilder;
    }


    /**
     * Listen for test results (per test step action & expected result) and test results for all steps (per test action & expected result).
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Apart from the five fixed reset commands, a command must have at least three
        // underscore-separated parts, argument_type_parameter, and view commands need a fourth,
        // the item id; for example "12-3_result_success" gives argument "12-3", type "result",
        // parameter "success".
        String actionPerformed = e.getActionCommand();

        // The five reset commands pass the same codes the parameter mapping below uses: 1 success,
        // 2 failure, 3 indefinite, 0 not executed, 4 not executable.
        if (actionPerformed.equals("_resetAllTestcaseToSuccess")) {
            System.out.println("clicked on all success");
            guiBuilder.launcher.resetAllTestcases((short) 1);
        } else if (actionPerformed.equals("_resetAllTestcaseToFailure")) {
            System.out.println("clicked on all failure");
            guiBuilder.launcher.resetAllTestcases((short) 2);
        } else if (actionPerformed.equals("_resetAllTestcaseToRelative")) {
            System.out.println("clicked on all indefinite");
            guiBuilder.launcher.resetAllTestcases((short) 3);
        } else if (actionPerformed.equals("_resetAllTestcaseToNotExecuted")) {
            System.out.println("clicked on all not executed");
            guiBuilder.launcher.resetAllTestcases((short) 0);
        } else if (actionPerformed.equals("_resetAllTestcaseToNotExecutable")) {
            System.out.println("clicked on all not executable");
            guiBuilder.launcher.resetAllTestcases((short) 4);
        } else {
            // Splitting on every underscore means no part may itself contain an underscore, or the
            // argument, type and parameter positions shift.
            String[] actionInfos = actionPerformed.split("_");

            String actionArgument = actionInfos[0];
            String actionType = actionInfos[1];
            String actionParameter = actionInfos[2];

            // result stays 0 when the parameter is none of the five result words, as in view and
            // upload commands, where the parameter names an attachment or item kind instead.
            short result = 0;
            int testcaseId = -1;
            int testId = -1;
            int stepIndex = -1;
            short testcaseResult;

            // Maps the parameter word to the short result code stored in the launcher maps and
            // passed to PanelUtils.getResultColor.
            if (actionParameter.equals("success")) result = 1;
            else if (actionParameter.equals("failure")) result = 2;
            else if (actionParameter.equals("indefinite")) result = 3;
            else if (actionParameter.equals("notexecutable")) result = 4;
            else if (actionParameter.equals("notexecuted")) result = 0;

            // For these three types the argument is "testcaseId-stepIndex" or a bare testcaseId;
            // "12-3" gives testcase 12, step 3, while "12" makes ids[1] throw, the exception is
            // swallowed and stepIndex stays -1, which later selects the path for testcases without
            // steps.
            if (actionType.equals("result") || actionType.equals("createbug") || actionType.equals("linkbug")) {
                String[] ids = actionArgument.split("-");
                testcaseId = Integer.parseInt(ids[0]);
                try {
                    stepIndex = Integer.parseInt(ids[1]);
                } catch (Exception ee) {
                }
                // The unboxing requires testcaseId to be a key of hashmapTestcaseIdTestId;
                // otherwise it throws NullPointerException.
                testId = guiBuilder.launcher.hashmapTestcaseIdTestId.get(testcaseId);
            } else if ((actionType.equals("view") && actionParameter.equals("testcaseattachment"))
                    || (actionType.equals("upload") && actionParameter.equals("testcasemessageattachment"))
                    || (actionType.equals("view") && actionParameter.equals("testcasemessageattachment"))) {
                // These attachment commands carry the testcase id alone, and the owning test is
                // looked up from it, so the same unboxing requirement as above holds.
                testcaseId = Integer.parseInt(actionArgument);
                testId = guiBuilder.launcher.hashmapTestcaseIdTestId.get(testcaseId);
            } else if (actionType.equals("resetAllStep")) {
                // resetAllStep also carries only the testcase id; its parameter word supplies the
                // result applied to every step.
                testcaseId = Integer.parseInt(actionArgument);
                testId = guiBuilder.launcher.hashmapTestcaseIdTestId.get(testcaseId);
            } else {
                // Every other command carries the test id directly and leaves testcaseId at -1, so
                // those branches must not rely on a testcase id.
                testId = Integer.parseInt(actionArgument);
            }


            // A step result is stored before the testcase result is recomputed, because the
            // recomputation reads all stored step results of the testcase, including the one just
            // clicked.
            if (actionType.equals("result")) {
                // case 1: testcase using steps + expected result step
                if (stepIndex >= 0) {
                    updateStepHashmapsAndColor(result, testcaseId, stepIndex);
                    testcaseResult = updateTestcaseAndTestHashmapAndColor_WithProcedure(testcaseId, testId);
                }
                // case 2: simple testcase (without steps)
                else {
                    testcaseResult = updateTestcaseAndTestHashmapAndColor_WithoutProcedure(result, testcaseId, testId);
                }

                // Persists with the result returned by the chosen update method: the derived
                // result for step testcases, the clicked result otherwise.
                updateTestcaseAndTestResultsInDatabase(testcaseId, testId, testcaseResult);
            } else if (actionType.equals("resetAllStep")) {
                // The bound is unboxed from hashmapTestcaseIdNbSteps, so the testcase must have an
                // entry; with 3 steps and "failure", steps 0, 1 and 2 each get 2, and the testcase
                // result is then derived from those three values.
                for (int i = 0; i < guiBuilder.launcher.hashmapTestcaseIdNbSteps.get(testcaseId); i++) {
                    updateStepHashmapsAndColor(result, testcaseId, i);
                }

                // this testcase will use steps + expected result step so therefore calls this method
                testcaseResult = updateTestcaseAndTestHashmapAndColor_WithProcedure(testcaseId, testId);
                updateTestcaseAndTestResultsInDatabase(testcaseId, testId, testcaseResult);
            }
            // create or link affects the testcase/test result
            else if (actionType.equals("createbug")) {
                // Creating a bug always first records failure (2) for the step or testcase, so the
                // stored result matches the defect before the dialog opens.
                if (stepIndex >= 0) {
                    updateStepHashmapsAndColor((short) 2, testcaseId, stepIndex);
                    testcaseResult = updateTestcaseAndTestHashmapAndColor_WithProcedure(testcaseId, testId);
                }
                // case 2: simple testcase (without steps)
                else {
                    testcaseResult = updateTestcaseAndTestHashmapAndColor_WithoutProcedure((short) 2, testcaseId, testId);
                }

                updateTestcaseAndTestResultsInDatabase(testcaseId, testId, testcaseResult);

                // change the cursor to busy
                guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Falls back to an empty vector so parameter substitution in the description and
                // procedure always receives a non-null list.
                Vector values = guiBuilder.launcher.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId)) != null ?
                        guiBuilder.launcher.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId)) : new Vector();
                String comment = "";
                // Only step-based bugs get a comment, read from the comment pane keyed by step
                // index alone, that is the pane of the step shown on screen.
                if (stepIndex >= 0) {
                    comment = guiBuilder.launcher.hashmapStepIndexCommentTextPane.get(Integer.valueOf(stepIndex)).getText();
                }
                // For testcase 12 in session 5 the dictionary term receives "TC_12" and "CS_5" as
                // its two arguments.
                String title = AppContext.dictionary.getTerm("label.bug_generation_template._title2", "TC_" + testcaseId,
                        "CS_" + guiBuilder.launcher.campaignSessionId);

                // A non-empty comment is appended below the title under an underlined label in [u]
                // markup, separated by a blank line.
                if ((comment != null) && comment.length() > 0) {
                    title = title + "\n\n" + "[u]" + AppContext.dictionary.getTerm("label.bug_generation_template.comment") + ":[/u]" + "\n" + comment;
                }
                // Reads the stored description of the testcase, whose parameter placeholders are
                // filled from values on the next line.
                String description = guiBuilder.launcher.testcaseDescriptionLinkedHashMap.get(Integer.valueOf(testcaseId));

                description = TemplateUtils.replaceParameters(description, values);


                String procedureInXmlFormat = guiBuilder.launcher.testcaseStepsLinkedHashMap.get(Integer.valueOf(testcaseId));
                // The stored procedure is wrapped as CDATA inside a testcase element so the grid
                // converter can parse it into HTML without its contents being read as markup.
                String procedureXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><testcase name=\"Operating pressure\"><![CDATA[" + procedureInXmlFormat + "]]></testcase>";
                String procedureHtml = CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml(procedureXml);

                // Parameters are substituted after the HTML conversion, so the values appear in
                // the rendered procedure.
                procedureHtml = TemplateUtils.replaceParameters(procedureHtml, values);


                // The body joins the description and procedure sections, each under its dictionary
                // label, with blank lines between them.
                String body = AppContext.dictionary.getTerm("label.bug_generation_template.description") + ":\n\n" + description + "\n\n\n" + AppContext.dictionary.getTerm("label.bug_generation_template.procedure") + ":\n\n" + procedureHtml;


                // The wait cursor set above is restored only after this call returns.
                DialogHelper.showBugCreationDialog(guiBuilder.launcher, testId, guiBuilder.launcher.getSutId(), guiBuilder.launcher.campaignSessionId, guiBuilder.launcher.instanceId, title, body);
                // change the cursor back to default
                guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // remember the selected tree item to refresh the tree panel afterwards
                TreeItemData updateRowData = (TreeItemData) this.guiBuilder.getTreePanel().getTreeFactory().getSelectedNode().getUserObject();
                // force the launcher to reload the list of defects on the test panel
                guiBuilder.getLauncher().retrieveResultsMessagesAndNbDefectsFromDatabase();
                // The defects of every test in the current session are fetched again into the
                // one slot the panels read. If parsing fails, slot 0 stays null.
                String xmlTestBugHashtableString = AuditLogger.getInstance().getDefectsXml(0, "", "" + guiBuilder.launcher.campaignSessionId);
                // Replacing the array drops whatever earlier slots held; only slot 0 is filled
                // again.
                guiBuilder.getLauncher().testDefectsInCurrentSessionHashtable = new Hashtable[1];
                try {
                    guiBuilder.getLauncher().testDefectsInCurrentSessionHashtable[0] = TemplateUtils.parseDefectsXml(0, xmlTestBugHashtableString);
                } catch (Exception e1) {
                }
                // Refreshes the tree for the item that was selected before the defects reload, so
                // the view returns to the same node; this needs a node to be selected when the
                // command arrives.
                guiBuilder.updateTreePanel(updateRowData.getNodeData());
            } else if (actionType.equals("linkbug")) {
                // Linking follows the same order as creating: record failure, persist, show the
                // dialog, reload defects and refresh the tree.
                if (stepIndex >= 0) {
                    updateStepHashmapsAndColor((short) 2, testcaseId, stepIndex);
                    testcaseResult = updateTestcaseAndTestHashmapAndColor_WithProcedure(testcaseId, testId);
                }
                // case 2: simple testcase (without steps)
                else {
                    testcaseResult = updateTestcaseAndTestHashmapAndColor_WithoutProcedure((short) 2, testcaseId, testId);
                }

                updateTestcaseAndTestResultsInDatabase(testcaseId, testId, testcaseResult);

                // change the cursor to busy
                this.guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Unlike the creation dialog, the link dialog receives no title or body, only the
                // test, system, session and instance identifiers.
                DialogHelper.showBugLinkDialog(testId, guiBuilder.launcher.getSutId(), guiBuilder.launcher.campaignSessionId, guiBuilder.launcher.instanceId);
                // change the cursor back to default
                this.guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // remember the selected tree item to refresh the tree panel afterwards
                TreeItemData updateRowData = (TreeItemData) this.guiBuilder.getTreePanel().getTreeFactory().getSelectedNode().getUserObject();
                // force the launcher to reload the list of defects on the test panel
                guiBuilder.getLauncher().retrieveResultsMessagesAndNbDefectsFromDatabase();
                // Same single-slot reload as in the creation branch; a parse failure is swallowed
                // and leaves slot 0 null.
                String xmlTestBugHashtableString = AuditLogger.getInstance().getDefectsXml(0, "", "" + guiBuilder.launcher.campaignSessionId);
                guiBuilder.getLauncher().testDefectsInCurrentSessionHashtable = new Hashtable[1];
                try {
                    guiBuilder.getLauncher().testDefectsInCurrentSessionHashtable[0] = TemplateUtils.parseDefectsXml(0, xmlTestBugHashtableString);
                } catch (Exception e3) {
                }
                guiBuilder.updateTreePanel(updateRowData.getNodeData());
            } else if (actionType.equals("upload")) {
                // Only testcase message attachments are handled; session message attachments fall
                // through to an empty branch.
                if (actionParameter.equals("testcasemessageattachment")) {
                    System.out.println(" clicked upload testcase execution attachment on testcase " + testcaseId);
                    // The chooser opens in the relative "data" directory, resolved against the
                    // process working directory.
                    JFileChooser fc = new JFileChooser(new File("data"));
                    int returnVal = fc.showOpenDialog(this.guiBuilder.getMainPanel());
                    File file = null;
                    // When the user cancels, nothing is uploaded but the attachment panel below is
                    // still reloaded from the database.
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        file = fc.getSelectedFile();
                        System.out.println(" chosen file: " + file);
                        // add the file automatically
                        ExecutionRecorder.uploadTestcaseMessageAttachment(file, guiBuilder.launcher.getCampaignSessionId(), testcaseId, guiBuilder.launcher.getInstanceId());
                    }
                    // reload the panel with the new file right inside
                    // retrieve the testcase message attachments for this testcase
                    Vector testcaseIds = new Vector();
                    // A one-element id list, so the attachment query returns only this testcase's
                    // attachments.
                    testcaseIds.add(testcaseId);
                    String xmlTestcaseMessageAttachmentHashtableString = AuditLogger.getInstance().getTestcaseMessageAttachmentsXml(testcaseIds, "" + guiBuilder.launcher.campaignSessionId);
                    // Converts the returned XML into a table keyed by integer testcase id,
                    // matching the Integer key used in the get call below.
                    Hashtable testcaseIdTestcaseMessageAttachments = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(xmlTestcaseMessageAttachmentHashtableString);
                    // The panel for this testcase must already exist in the map; its links are
                    // replaced rather than appended to.
                    JPanel attachmentPanel = guiBuilder.launcher.hashmapTestcaseIdMessageAttachmentsPanel.get(testcaseId);
                    attachmentPanel.removeAll();
                    // The link command prefix matches the view testcasemessageattachment branch,
                    // so once an attachment id follows the trailing underscore, a click parses
                    // back into that branch.
                    PanelUtils.addAttachmentLinks(attachmentPanel, (Vector) testcaseIdTestcaseMessageAttachments.get(testcaseId), "" + testcaseId, "" + testcaseId + "_view_testcasemessageattachment_", this);
                    // The container four levels above the attachment panel is revalidated so the
                    // surrounding layout grows or shrinks to fit the new links; this depends on
                    // that exact nesting depth.
                    attachmentPanel.getParent().getParent().getParent().getParent().revalidate();
                } else if (actionParameter.equals("sessionmessageattachment")) {
                    // nothing to do for session message attachments
                }
            } else if (actionType.equals("view")) {
                // Every view command must have this fourth part; it holds the asset, attachment or
                // defect id.
                String itemID = actionInfos[3];
                if (actionParameter.equals("asset")) {
                    System.out.println(" clicked view session asset " + itemID);
                    // The asset node is hung under a detached parent keyed by its session id. That
                    // id comes from getAssetParentId and must parse as an integer.
                    NodeData newCell = new NodeData((short) 37, itemID);
                    TreeTableNode currentNode = new TreeTableNode(newCell);
                    // The parent id comes back as a string and is parsed into the parent node
                    // below.
                    String sessionIDString = AuditLogger.getInstance().getAssetParentId(itemID);
                    newCell = new NodeData((short) 3, Integer.parseInt(sessionIDString));
                    TreeTableNode parentNode = new TreeTableNode(newCell);
                    parentNode.add(currentNode);
                    // The panel is built on the child node after it has been attached, so the
                    // panel can reach the session parent through it.
                    BasePanel entityPanel = new BasePanel(currentNode);
                    EditDialog dialog = new EditDialog();
                    dialog.setMinimumSize(new Dimension(600, 700));

                    // The asset is fetched as a DOM node using the dictionary and the current user
                    // id, and that node is what the presenter edits.
                    Node nodeToEdit = AuditLogger.getInstance().getAssetNode(itemID, AppContext.dictionary, "" + AppContext.userId);
                    EditorPresenter assetEditor = new EditorPresenter(entityPanel, null, nodeToEdit, true);
                    // The presenter receives its dialog and launcher before showDialog opens it.
                    assetEditor.setDialog(dialog);
                    assetEditor.setLauncher(this.guiBuilder.getLauncher());
                    DialogHelper.showDialog(dialog, assetEditor, AppContext.dictionary.getTerm("window_title.Edit_asset"), false, false, null, null);

                } else if (actionParameter.equals("sessionattachment")) {
                    System.out.println(" clicked view session attachment " + itemID + " on session " + this.guiBuilder.getLauncher().getCampaignSessionId());
                    // Each attachment kind passes its own type code with the item id; a null file
                    // means nothing is opened.
                    File file = AttachmentFileLoader.loadAttachment((short) 9, Integer.parseInt(itemID), false, false);
                    if (file != null) CUtils.openFile(file);
                } else if (actionParameter.equals("testattachment")) {
                    System.out.println(" clicked view test attachment " + itemID + " on test " + testId);
                    File file = AttachmentFileLoader.loadAttachment((short) 6, Integer.parseInt(itemID), false, false);
                    if (file != null) CUtils.openFile(file);
                } else if (actionParameter.equals("testbug")) {
                    System.out.println(" clicked view bug " + itemID + " on test " + testId);
                    // Only the first configured defect tracker type is consulted: case 1 opens the
                    // entity-based bug dialog, cases 3 to 15 show the defect XML in a generic view
                    // model, and any other value, including 2, does nothing.
                    switch (AppContext.defectTrackerType[0]) {
                        case 1: {
                            NodeData newCell = new NodeData((short) 10, itemID);
                            TreeTableNode currentNode = new TreeTableNode(newCell);
                            String sessionIDString = AuditLogger.getInstance().getBugParentId(itemID);
                            newCell = new NodeData((short) 3, Integer.parseInt(sessionIDString));
                            TreeTableNode parentNode = new TreeTableNode(newCell);
                            parentNode.add(currentNode);
                            BasePanel entityPanel = new BasePanel(currentNode);
                            // The cursor is reset right after showBugDialog returns.
                            this.guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            DialogHelper.showBugDialog(itemID, entityPanel, guiBuilder.launcher, guiBuilder.launcher.getSutId(), guiBuilder.launcher.campaignSessionId, guiBuilder.launcher.instanceId, testId);
                            this.guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                        break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15: {
                            EditDialog dialog = new EditDialog();
                            // The defect XML from connector 0 is parsed into a document, and its
                            // first child becomes the node the view model edits.
                            Node nodeToEdit = CXmlDocumentFactory.createXMLDoc(AuditLogger.getDefectConnector(0).getDefectXml(itemID)).getFirstChild();
                            DefectViewModel defectVM = new DefectViewModel(null, null, nodeToEdit);
                            DialogHelper.showDialog(dialog, defectVM, AppContext.dictionary.getTerm("window_title.Edit_defect"), false, false, null, null);
                        }
                        break;
                        default:
                            break;
                    }
                } else if (actionParameter.equals("testcaseattachment")) {
                    System.out.println(" clicked view testcase attachment " + itemID + " on testcase " + testcaseId);
                    // Same open-on-load pattern as the other attachment views, with the testcase
                    // attachment type code.
                    File file = AttachmentFileLoader.loadAttachment((short) 7, Integer.parseInt(itemID), false, false);
                    if (file != null) CUtils.openFile(file);
                } else if (actionParameter.equals("testcasemessageattachment")) {
                    System.out.println(" clicked view testcase message attachment " + itemID + " on testcase " + testcaseId);
                    // Same pattern with the message attachment type code, the branch the rebuilt
                    // upload links lead to.
                    File file = AttachmentFileLoader.loadAttachment((short) 50, Integer.parseInt(itemID), false, false);
                    if (file != null) CUtils.openFile(file);
                }
            }
        }
    }


    /**
     * Update step-level hashmaps and colour for a given testcaseId and stepIndex.
     */
    public void updateStepHashmapsAndColor(short result, int testcaseId, int stepIndex) {
        // update visuals and record in memory the result for this step
        JEditorPane stepJEditorPanel = guiBuilder.launcher.hashmapStepIndexStepPanel.get(Integer.valueOf(stepIndex));
        // The panel maps are keyed by step index alone, so they describe the testcase currently on
        // screen, while the result maps below are keyed first by testcase id.
        JEditorPane expectedResultJEditorPanel = guiBuilder.launcher.hashmapStepIndexCheckPanel.get(Integer.valueOf(stepIndex));
        JPanel resultPanel = guiBuilder.launcher.hashmapStepIndexResultPanel.get(Integer.valueOf(stepIndex));
        JTextPane commentPanel = guiBuilder.launcher.hashmapStepIndexCommentTextPane.get(Integer.valueOf(stepIndex));
        // The per-testcase step maps must already exist for testcaseId; result, timestamp and
        // comment go under the same step index, and updateTestcaseAndTestResultsInDatabase later
        // reads them together by that index.
        guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepResults.get(Integer.valueOf(testcaseId)).put(Integer.valueOf(stepIndex), Short.valueOf(result));
        guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepTimestamps.get(Integer.valueOf(testcaseId)).put(Integer.valueOf(stepIndex), CCalendarUtils.getCurrentTime());
        // The comment is captured at click time, so later edits to the pane are stored only on the
        // next result click for that step.
        guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepComments.get(Integer.valueOf(testcaseId)).put(Integer.valueOf(stepIndex), commentPanel.getText());
        // The step, expected result and result panels all take the colour of this step's result,
        // not of the testcase.
        Color color = PanelUtils.getResultColor(result);
        stepJEditorPanel.setBackground(color);
        expectedResultJEditorPanel.setBackground(color);
        resultPanel.setBackground(color);
        // Revalidate and repaint make the colour changes visible at once.
        guiBuilder.getMainPanel().revalidate();
        guiBuilder.getMainPanel().repaint();
    }


    /**
     * Update testcase and test hashmaps and color for a given testcaseId and testId.
     */
    public short updateTestcaseAndTestHashmapAndColor_WithProcedure(int testcaseId, int testId) {
        JLabel stepNumberLabel = guiBuilder.launcher.stepLabel;
        JLabel expectedResultNumberLabel = guiBuilder.launcher.checkLabel;
        JLabel resultLabel = guiBuilder.launcher.resultLabel;
        JPanel testcaseColorPanel = guiBuilder.launcher.testcasePanel;
        // get the result for this testcase based on all the steps/checks in the Hashmap
        short testcaseResult = CLauncherUtils.stepsResultsToTestcaseResult(guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepResults.get(Integer.valueOf(testcaseId)).values().iterator(), AppContext.settings.notExecutableSignificantResultInSteps);
        // Stores the testcase result derived from all its step results, using the setting that
        // decides whether not-executable steps count.
        guiBuilder.launcher.hashmapAlreadyExecutedTestcaseResults.put(Integer.valueOf(testcaseId), Short.valueOf(testcaseResult));
        // get the result for this test based on the testcases inside it in the Hashmap
        Vector testcaseResults = new Vector();
        // The test must have an entry listing its testcase ids, or size() fails.
        Vector testcaseIds = guiBuilder.launcher.testIdTestcaseIdVectorHashmap.get(Integer.valueOf(testId));
        for (int i = 0; i < testcaseIds.size(); i++) {
            int curTestcaseId = ((Integer) testcaseIds.get(i)).intValue();
            // Testcases not yet executed in this session fall back to their initial status; for a
            // test with testcases 12 and 13 where only 12 failed, the list is [2, initial status
            // of 13].
            if (guiBuilder.launcher.hashmapAlreadyExecutedTestcaseResults.get(Integer.valueOf(curTestcaseId)) != null) {
                testcaseResults.add(guiBuilder.launcher.hashmapAlreadyExecutedTestcaseResults.get(Integer.valueOf(curTestcaseId)));
            } else {
                testcaseResults.add(guiBuilder.launcher.hashmapTestcaseInitialStatus.get(Integer.valueOf(curTestcaseId)));
            }
        }
        // Combines the testcase results into the test result, with its own not-executable setting.
        short testResult = CLauncherUtils.testcasesResultsToTestResult(testcaseResults.iterator(), AppContext.settings.notExecutableSignificantResultInTestcases);
        guiBuilder.launcher.hashmapAlreadyExecutedTestResults.put(Integer.valueOf(testId), Short.valueOf(testResult));
        // The colour follows the testcase result, not the test result.
        Color color = PanelUtils.getResultColor(testcaseResult);
        // set the result for this testcase in memory, visualise it on the screen
        testcaseColorPanel.setBackground(color);
        // update the color of the testcase and test nodes in the tree
        ((TreeItemData) guiBuilder.getTreePanel().getTreeFactory().findNode(NodeData.create((short) 7, testcaseId)).getUserObject()).setResult(testcaseResult);
        ((TreeItemData) guiBuilder.getTreePanel().getTreeFactory().findNode(NodeData.create((short) 6, testId)).getUserObject()).setResult(testResult);

        // colour the step, expected result and result labels according to the testcase result
        if (testcaseResult == 0) {
            // A derived result of 0 restores the labels to the plain panel background instead of
            // the not-executed result colour.
            if (stepNumberLabel != null)
                stepNumberLabel.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
            if (expectedResultNumberLabel != null)
                expectedResultNumberLabel.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
            if (resultLabel != null)
                resultLabel.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);

        } else {
            if (stepNumberLabel != null) stepNumberLabel.setBackground(color);
            if (expectedResultNumberLabel != null) expectedResultNumberLabel.setBackground(color);
            if (resultLabel != null) resultLabel.setBackground(color);

        }
        guiBuilder.getMainPanel().revalidate();
        guiBuilder.getMainPanel().repaint();
        // Returns the derived result so the caller persists the value computed from the steps, not
        // the clicked one.
        return testcaseResult;
    }


    /**
     * Update testcase and test hashmaps and color for a given testcaseId and testId.
     */
    public short updateTestcaseAndTestHashmapAndColor_WithoutProcedure(short result, int testcaseId, int testId) {
        // Without steps the clicked result is the testcase result directly, and the comment is
        // read from the single comment pane.
        JPanel testcaseColorPanel = guiBuilder.launcher.testcasePanel;
        // set the result for the testcase (only one in this case)
        guiBuilder.launcher.hashmapAlreadyExecutedTestcaseResults.put(Integer.valueOf(testcaseId), Short.valueOf(result));
        // set the testcase comment for the testcase (only one in this case)
        guiBuilder.launcher.hashmapAlreadyExecutedTestcaseComments.put(Integer.valueOf(testcaseId), guiBuilder.launcher.commentTextPane.getText());
        // get the result for this test based on the testcases inside it in the Hashmap
        Vector testcaseResults = new Vector();
        // Same test aggregation as the step version, with the same fallback to initial status.
        Vector testcaseIds = guiBuilder.launcher.testIdTestcaseIdVectorHashmap.get(Integer.valueOf(testId));
        for (int i = 0; i < testcaseIds.size(); i++) {
            int curTestcaseId = ((Integer) testcaseIds.get(i)).intValue();
            if (guiBuilder.launcher.hashmapAlreadyExecutedTestcaseResults.get(Integer.valueOf(curTestcaseId)) != null) {
                testcaseResults.add(guiBuilder.launcher.hashmapAlreadyExecutedTestcaseResults.get(Integer.valueOf(curTestcaseId)));
            } else {
                testcaseResults.add(guiBuilder.launcher.hashmapTestcaseInitialStatus.get(Integer.valueOf(curTestcaseId)));
            }
        }
        short testResult = CLauncherUtils.testcasesResultsToTestResult(testcaseResults.iterator(), AppContext.settings.notExecutableSignificantResultInTestcases);
        guiBuilder.launcher.hashmapAlreadyExecutedTestResults.put(Integer.valueOf(testId), Short.valueOf(testResult));
        // Colour comes from the clicked result, which is also the testcase result here.
        Color color = PanelUtils.getResultColor(result);
        // set the result for this testcase in memory, visualise it on the screen
        testcaseColorPanel.setBackground(color);
        // update the color of the testcase and test nodes in the tree
        ((TreeItemData) guiBuilder.getTreePanel().getTreeFactory().findNode(NodeData.create((short) 7, testcaseId)).getUserObject()).setResult(result);
        ((TreeItemData) guiBuilder.getTreePanel().getTreeFactory().findNode(NodeData.create((short) 6, testId)).getUserObject()).setResult(testResult);

        guiBuilder.getMainPanel().revalidate();
        guiBuilder.getMainPanel().repaint();
        // Returns the input unchanged, so the caller persists exactly what the user clicked.
        return result;
    }


    /**
     * Update testcase and test results in the database for a given testcaseId and testId.
     */
    public void updateTestcaseAndTestResultsInDatabase(int testcaseId, int testId, short testcaseResult) {
        // Builds one CExecutionStep per recorded step, or a single step for a testcase without
        // recorded steps.
        Vector executionSteps = new Vector();
        // Defaults to an empty list so replaceParameters always receives one.
        Vector testcaseParameterValues = guiBuilder.launcher.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId)) != null ?
                guiBuilder.launcher.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId)) : new Vector();

        // if we have a manual testcase with steps and check results
        Vector testcaseItemActions = new Vector();
        Vector testcaseItemExpectedResults = new Vector();
        // splitSteps fills the two vectors from the stored procedure, actions and expected results
        // at matching indexes.
        ResultColors.splitSteps(guiBuilder.launcher.testcaseStepsLinkedHashMap.get(Integer.valueOf(testcaseId)), testcaseItemActions, testcaseItemExpectedResults);
        // reuse information from the execution hashmaps if they exist (they might not exist if the testcase did not have any steps with expected results
        if (guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepResults.get(Integer.valueOf(testcaseId)) != null) {
            // The loop assumes recorded step indexes run 0 to count-1, since index i is used both
            // into the split vectors and as the key into the timestamp and comment maps; with 3
            // recorded steps it reads indexes 0, 1 and 2.
            int stepResultCount = guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepResults.get(Integer.valueOf(testcaseId)).size();
            for (int i = 0; i < stepResultCount; i++) {
                // assemble the testcase item actions and item expected results with the testcase values
                String itemAction = TemplateUtils.replaceParameters((String) testcaseItemActions.get(i), testcaseParameterValues);
                String itemExpectedResult = TemplateUtils.replaceParameters((String) testcaseItemExpectedResults.get(i), testcaseParameterValues);
                // the ExecutionStep object contains the values to be filled in the execution record
                executionSteps.add(new CExecutionStep((String) guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepTimestamps.get(Integer.valueOf(testcaseId)).get(Integer.valueOf(i)), // timestamp
                        ((Short) guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepResults.get(Integer.valueOf(testcaseId)).get(Integer.valueOf(i))).shortValue(), // step execution result
                        itemAction, itemExpectedResult, // step action and expected result
                        (String) guiBuilder.launcher.hashmapAlreadyExecutedTestcaseStepComments.get(Integer.valueOf(testcaseId)).get(Integer.valueOf(i)))); // step comments
            }
        } else {
            // For a testcase without recorded steps, one step holds the current time, the overall
            // result and the testcase comment.
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), // timestamp
                    testcaseResult, // global testcase execution result
                    guiBuilder.launcher.hashmapAlreadyExecutedTestcaseComments.get(Integer.valueOf(testcaseId)))); // testcase comments
        }

        // Records the result with the current time in milliseconds and passes the whole test
        // results map, so the test's aggregated result is available to the recorder too.
        ExecutionRecorder.recordResult(guiBuilder.launcher.campaignSessionId, guiBuilder.launcher.instanceId, guiBuilder.launcher,
                new CReturnStatus(testcaseResult, executionSteps), CCalendarUtils.getTimezonedInstance().getTimeInMillis(),
                testId, testcaseId, false, guiBuilder.launcher.hashmapAlreadyExecutedTestResults,
                new ExecutionMetadata("", ""));

        // An extra mail goes out only when the setting is on and the testcase result is failure
        // (2).
        if (AppContext.settings.isEmailNotificationPerFailedTestcaseEnabled() && (testcaseResult == 2)) {
            System.out.println("sending an extra email notification because a testcase just failed...");
            // send an email notification for this testcase
            Vector mailAttachments = guiBuilder.launcher.getTestcaseMessageAttachments();
            String sessionName = guiBuilder.launcher.getCampaignSessionName();
            String receiver = guiBuilder.launcher.getOperatorEmail();
            Vector ccVector = guiBuilder.launcher.getCcEmailVector();
            // Unboxing requires testcaseId to have an index entry.
            int testcaseIndex = guiBuilder.launcher.testcaseIdtestcaseIndexHashmap.get(testcaseId);
            String testcaseName = guiBuilder.launcher.testcaseIdtestcaseNameHashmap.get(testcaseId);
            // The test name is sent empty.
            String testName = "";
            // A separate status object is built from the same steps for the mail body.
            CReturnStatus testcaseReturnStatus = new CReturnStatus(testcaseResult, executionSteps);
            String mailText = ExecutionRecorder.buildFailureEmailBody(guiBuilder.launcher, testcaseId, testcaseIndex, testcaseName,
                    testName, sessionName, testcaseParameterValues, testcaseReturnStatus);
            EmailNotifier emailNotifier = new EmailNotifier(receiver, ccVector, mailAttachments, mailText);
            // The notifier is started only after the execution record has been written, so the
            // mail follows the stored result.
            emailNotifier.start();
        }
    }
}
