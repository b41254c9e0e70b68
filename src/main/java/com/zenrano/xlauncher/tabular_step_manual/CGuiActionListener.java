/*
 * Turns clicks in a manual test-execution screen into result updates, defect actions and
 * attachment handling for testcases and their steps. actionPerformed splits each action command
 * into an id, a button and a kind, then picks a branch. Result, step-reset and defect-creation or
 * defect-linking clicks recolour the affected step and testcase panels, derive a testcase result
 * and pass it to updateDatabase, which records it through ExecutionRecorder. View and upload
 * clicks open editors, dialogs or attachment files. All UI components and per-testcase results
 * come from maps in the state object reachable through the shared CGuiBuilder.
 */
package com.zenrano.xlauncher.tabular_step_manual;

import acme.AppContext;
import acme.AttachmentFileLoader;
import acme.AuditLogger;
import acme.DefectViewModel;
import acme.DialogHelper;
import acme.DisplayContext;
import acme.EditDialog;
import acme.EditorPresenter;
import acme.EmailNotifier;
import acme.NodeData;
import acme.PanelUtils;
import acme.ResultColors;
import acme.TemplateUtils;
import acme.TreeTableNode;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio_agent.ExecutionMetadata;
import com.zenrano.xstudio_agent.ExecutionRecorder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.w3c.dom.Node;

/**
 * Registered as the listener for the buttons and links of the execution screen; every command it
 * handles is a string whose shape it parses in actionPerformed.
 */
public class CGuiActionListener implements ActionListener {

    /**
     * Gives access to the main panel, the launcher and the shared state whose maps hold the
     * per-testcase components and results read and written here.
     */
    private final CGuiBuilder guiBuilder;

    public CGuiActionListener(CGuiBuilder guiBuilder){
        this.guiBuilder = guiBuilder;
    }

    /**
     * Dispatches on the action command: the five reset-all commands return early, and all others
     * are split and routed by their button part. The step and testcase result variables start at 0
     * and -1, which the branches rely on to tell step-level from testcase-level clicks.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        JLabel statusLabel = null;
        JPanel statusPanel = null;

        // Result code used in this class: 0 not executed, 1 success, 2 failure, 3 indefinite, 4
        // not executable, as set by the string mapping below and the reset-all commands.
        int result = 0;
        int stepIndex = -1;

        String testcaseIdString = "";
        int testcaseId = -1;
        int testId = 0;

        String button = "";
        String command = e.getActionCommand();

        // Reset-all commands carry no id, so they must be matched before the split below, which
        // expects at least three parts.
        if(command.equals("_resetAllTestcaseToSuccess")){
            System.out.println("clicked on all success");
            guiBuilder.state.resetAllTestcases((short)1);
            return;
        }
        if(command.equals("_resetAllTestcaseToFailure")){
            System.out.println("clicked on all failure");
            guiBuilder.state.resetAllTestcases((short)2);
            return;
        }
        if(command.equals("_resetAllTestcaseToRelative")){
            System.out.println("clicked on all indefinite");
            guiBuilder.state.resetAllTestcases((short)3);
            return;
        }
        if(command.equals("_resetAllTestcaseToNotExecuted")){
            System.out.println("clicked on all not executed");
            guiBuilder.state.resetAllTestcases((short)0);
            return;
        }
        if(command.equals("_resetAllTestcaseToNotExecutable")){
            System.out.println("clicked on all not executable");
            guiBuilder.state.resetAllTestcases((short)4);
            return;
        }

        // Commands other than the reset-all ones have the form
        // "<id>_<button>_<kind>[_<itemId>]", so the id part must not contain an underscore.
        // For example, "12-3_result_failure" gives testcase 12, step 3 and result 2, while
        // "12_result_success" has no step part and is a testcase-level result.
        String commandElements[] = command.split("_");
        testcaseIdString = commandElements[0];
        button = commandElements[1];
        String result_string = commandElements[2];
        // A kind that is not a result word, such as "testbug" or "asset", leaves result at 0; only
        // the result and resetAllStep branches read it.
        if(result_string.equals("success")) result = 1;
        else if(result_string.equals("failure")) result = 2;
        else if(result_string.equals("indefinite")) result = 3;
        else if(result_string.equals("notexecutable")) result = 4;
        else if(result_string.equals("notexecuted")) result = 0;

        // For these buttons the id part may carry a step index after a dash. With no dash,
        // indexing the second element throws and stepIndex stays -1, so "12_createbug_failure"
        // acts on the whole testcase 12.
        if(button.equals("result") || button.equals("createbug") || button.equals("linkbug")){
            String testcaseStepIndexElements[] = testcaseIdString.split("-");
            testcaseId = Integer.parseInt(testcaseStepIndexElements[0]);
            try{
                stepIndex = Integer.parseInt(testcaseStepIndexElements[1]);
            }catch(Exception ee){
                stepIndex = -1;
            }
            // The test id is looked up from the testcase id, so the testcase must already be
            // registered in this map.
            testId = guiBuilder.state.hashmapTestcaseIdTestId.get(testcaseId);
        } else if(button.equals("view") && result_string.equals("testcaseattachment") ||
                button.equals("upload") && result_string.equals("testcasemessageattachment") ||
                button.equals("view") && result_string.equals("testcasemessageattachment")) {
            // These attachment commands carry a bare testcase id with no step part.
            testcaseId = Integer.parseInt(testcaseIdString);
            testId = guiBuilder.state.hashmapTestcaseIdTestId.get(testcaseId);
        }else if(button.equals("resetAllStep")){
            testcaseId = Integer.parseInt(testcaseIdString);
            testId = guiBuilder.state.hashmapTestcaseIdTestId.get(testcaseId);
        } else {
            // Any other command, such as a test-level view, carries the test id directly and
            // leaves testcaseId at -1.
            testId = Integer.parseInt(testcaseIdString);
        }

        // Looked up for every command, but only the createbug and linkbug branches use them, and
        // those branches always parse testcaseId first.
        statusLabel = guiBuilder.state.hashmapTestcaseIdTestDefectsInCurrentSessionLabel.get(testcaseId);
        statusPanel = guiBuilder.state.hashmapTestcaseIdTestDefectsInCurrentSessionPanel.get(testcaseId);

        if(button.equals("result")){
            short testcase_result;
            // A step click recolours that step and recomputes the testcase result from all its
            // steps. A click with no step sets the testcase result directly.
            if(stepIndex >= 0){
                updateStepColorAndStoreStepResult((short)result, testcaseId, stepIndex);
                testcase_result = updateTestcaseColor_WithProcedure(testcaseId);
            } else {
                testcase_result = updateTestcaseColor_WithoutProcedure((short)result, testcaseId);
            }
            updateDatabase(testcaseId, testId, testcase_result);
        } else if(button.equals("resetAllStep")){
            // Applies the same result to every step index from 0 up to the stored step count, then
            // derives the testcase result once. For example, "7_resetAllStep_success" on a
            // three-step testcase sets steps 0, 1 and 2 to 1, which yields a testcase result of 1.
            for(int t=0;t<guiBuilder.state.hashmapTestcaseIdNbSteps.get(testcaseId);t++){
                updateStepColorAndStoreStepResult((short)result, testcaseId, t);
            }
            short testcase_result = updateTestcaseColor_WithProcedure(testcaseId);
            updateDatabase(testcaseId, testId, testcase_result);
        } else if(button.equals("createbug")){

            // Creating a defect always marks the clicked step or testcase as failed (2) and
            // records it before the defect dialog opens, whatever result the command string
            // carried.
            short testcase_result = -1;

            if(stepIndex >= 0){
                updateStepColorAndStoreStepResult((short)2, testcaseId, stepIndex);
                testcase_result = updateTestcaseColor_WithProcedure(testcaseId);
            } else {
                testcase_result = updateTestcaseColor_WithoutProcedure((short)2, testcaseId);
            }

            guiBuilder.getMainPanel().revalidate();
            guiBuilder.getMainPanel().repaint();

            updateDatabase(testcaseId, testId, testcase_result);


            // Display bug editor
            guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


            // prepare the bug title and bug report
            Vector paramValues;
            // Testcases without parameter values get an empty vector, so parameter replacement
            // still runs on the description and procedure.
            if(guiBuilder.state.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId)) != null){
                paramValues = guiBuilder.state.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId));
            } else {
                paramValues = new Vector();
            }

            String stepComment = "";
            if(stepIndex >= 0){
                // The step comment is read from the text pane keyed "testcaseId-stepIndex", the
                // same key format the step maps use.
                JTextPane pane = guiBuilder.state.hashmapTestcaseIdStepIndexCommentTextPane.get(testcaseId+"-"+stepIndex);
                stepComment = pane.getText();
            }
            // The title comes from a dictionary template filled with "TC_" plus the testcase id
            // and "CS_" plus the campaign session id. A non-empty step comment is appended under
            // an underlined heading.
            String bugTitle = AppContext.dictionary.getTerm("label.bug_generation_template._title2", "TC_"+testcaseId, "CS_"+guiBuilder.state.campaignSessionId);
            if(stepComment != null && stepComment.length() > 0){
                bugTitle += "\n\n[u]"+AppContext.dictionary.getTerm("label.bug_generation_template.comment")+":[/u]\n"+stepComment;
            }
            String description = guiBuilder.state.testcaseDescriptionLinkedHashMap.get(Integer.valueOf(testcaseId));
            description = TemplateUtils.replaceParameters(description, paramValues);

            String procedure = guiBuilder.state.testcaseStepsLinkedHashMap.get(Integer.valueOf(testcaseId));
            // The stored step grid is wrapped in a testcase XML element inside CDATA so the
            // procedure utility can turn it into HTML. Parameters are replaced after that
            // conversion.
            procedure = CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><testcase name=\"Operating pressure\"><![CDATA["+procedure+"]]></testcase>");
            procedure = TemplateUtils.replaceParameters(procedure, paramValues);

            // The report joins the localized description heading, the description, the localized
            // procedure heading and the HTML procedure, separated by blank lines.
            String bugReport = AppContext.dictionary.getTerm("label.bug_generation_template.description")+":\n\n"+description+"\n\n\n"+AppContext.dictionary.getTerm("label.bug_generation_template.procedure")+":\n\n"+procedure;
            DialogHelper.showBugCreationDialog(guiBuilder.state, testId, guiBuilder.state.getSutId(), guiBuilder.state.campaignSessionId, guiBuilder.state.instanceId, bugTitle, bugReport);
            guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));


            // Defect links are refreshed after creation only when the first defectTrackerType
            // entry is 1 or 2; for other values the panel is left unchanged.
            if(AppContext.defectTrackerType[0] == 1 || AppContext.defectTrackerType[0] == 2)  {

                // refresh bug links componnts
                String xmlBugList = AuditLogger.getInstance().getDefectsXml(0, "test_id="+testId, ""+guiBuilder.state.campaignSessionId);
                Hashtable bugList = new Hashtable();
                try{
                    // If parsing throws, bugList stays empty, so the test is shown as having no
                    // defects and the status label is hidden.
                    bugList = TemplateUtils.parseDefectsXml(0,xmlBugList);
                } catch(Exception ex) {}
                Vector bugs = (Vector)bugList.get(testId);


                // The panel is cleared before the links are rebuilt so defects listed earlier are
                // not shown twice. The prefix passed ends with "_view_testbug_", so a click on a
                // link comes back to the view branch with the item id as the fourth part.
                statusPanel.removeAll();
                if(bugs != null && bugs.size() > 0){
                    statusLabel.setVisible(true);
                    PanelUtils.addDefectLinks(bugs, testId+"_view_testbug_", this, statusPanel);
                } else {
                    statusLabel.setVisible(false);
                }

                // Revalidates the container four levels up so the enclosing layout resizes to the
                // new set of links.
                statusPanel.getParent().getParent().getParent().getParent().revalidate();
            }

        } else if(button.equals("linkbug")) {

            // Linking follows the same order as creating: mark the step or testcase as failed,
            // recolour, record, then open the dialog. Unlike creation, the defect links are
            // refreshed here whatever the tracker type.
            System.out.println(" clicked link a bug ==> testcase "+testcaseId+" test "+testId);

            // update testcase result
            short testcase_result;
            if(stepIndex >= 0){
                updateStepColorAndStoreStepResult((short)2, testcaseId, stepIndex);
                testcase_result = updateTestcaseColor_WithProcedure(testcaseId);
            } else {
                testcase_result = updateTestcaseColor_WithoutProcedure((short)2, testcaseId);
            }


            guiBuilder.getMainPanel().revalidate();
            guiBuilder.getMainPanel().repaint();

            updateDatabase(testcaseId, testId, testcase_result);

            // Link a bug to the tescase
            guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The wait cursor is set around the dialog call and reset after it returns.
            DialogHelper.showBugLinkDialog(testId, guiBuilder.state.getSutId(), guiBuilder.state.campaignSessionId, guiBuilder.state.instanceId);
            guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // refresh bug links components
            String xmlBugList = AuditLogger.getInstance().getDefectsXml(0, "test_id="+testId, ""+guiBuilder.state.campaignSessionId);
            Hashtable bugList = new Hashtable();
            try{
                bugList = TemplateUtils.parseDefectsXml(0,xmlBugList);
            } catch(Exception ex) {}
            Vector bugs = (Vector)bugList.get(testId);

            // Rebuilds the defect links from a fresh query so a defect linked in the dialog
            // appears at once. An empty or unparseable list hides the label.
            statusPanel.removeAll();
            if(bugs != null && bugs.size() > 0){
                statusLabel.setVisible(true);
                PanelUtils.addDefectLinks(bugs, testId+"_view_testbug_", this, statusPanel);
            } else {
                statusLabel.setVisible(false);
            }

            guiBuilder.getMainPanel().revalidate();
            guiBuilder.getMainPanel().repaint();


        } else if(button.equals("upload")){
            if(result_string.equals("testcasemessageattachment")){

                System.out.println(" clicked upload testcase execution attachment on testcase "+testcaseId);

                File selectedFile = null;
                // The chooser opens in the relative "data" folder. A file is uploaded only when
                // the user approves a selection.
                JFileChooser fc = new JFileChooser(new File("data"));
                int returnVal = fc.showOpenDialog(guiBuilder.getMainPanel());

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    selectedFile = fc.getSelectedFile();
                    System.out.println(" chosen file: "+selectedFile);
                    ExecutionRecorder.uploadTestcaseMessageAttachment(selectedFile, guiBuilder.state.getCampaignSessionId(), testcaseId, guiBuilder.state.getInstanceId());
                }

                // The attachment list is queried and the panel rebuilt even when the chooser was
                // cancelled, so it always reflects the stored attachments for this testcase.
                Vector ids = new Vector();
                ids.add(testcaseId);
                String xml = AuditLogger.getInstance().getTestcaseMessageAttachmentsXml(ids, ""+guiBuilder.state.campaignSessionId);
                Hashtable table = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(xml);

                JPanel currentPanel = guiBuilder.state.hashmapTestcaseIdMessageAttachmentsPanel.get(testcaseId);
                currentPanel.removeAll();
                // Each link is created with the prefix
                // "<testcaseId>_view_testcasemessageattachment_", which the view branch below
                // reads back.
                PanelUtils.addAttachmentLinks(currentPanel, ((Vector)table.get(Integer.valueOf(testcaseId))), ""+testcaseId, (testcaseId)+"_view_testcasemessageattachment_", this);
                currentPanel.getParent().getParent().getParent().getParent().revalidate();
            } else if(result_string.equals("sessionmessageattachment")){

            }
        } else if(button.equals("view")){

            // View commands carry a fourth part, the id of the item to show. A view command
            // without it fails here before any branch runs.
            String itemId = commandElements[3];

            if(result_string.equals("asset")){

                System.out.println(" clicked view session asset "+itemId);

                // The asset node is placed under a session node built from the asset's parent id,
                // so the display context starts from an asset that has a parent.
                NodeData assetNodeData = new NodeData((short)37, itemId);
                TreeTableNode assetTreeTableNode = new TreeTableNode(assetNodeData);

                String sessionId = AuditLogger.getInstance().getAssetParentId(itemId);
                // The parent id returned as a string must parse as an integer.
                NodeData sessionNodeData = new NodeData((short)3, Integer.parseInt(sessionId));
                TreeTableNode sessionTreeTableNode = new TreeTableNode(sessionNodeData);
                sessionTreeTableNode.add(assetTreeTableNode);


                DisplayContext displayContext = new DisplayContext(assetTreeTableNode);

                // Display the asset node
                EditDialog dialog = new EditDialog();
                dialog.setMinimumSize(new Dimension(600, 700));

                // load the asset node from the database
                Node assetNode = AuditLogger.getInstance().getAssetNode(itemId, AppContext.dictionary, ""+AppContext.userId);
                // The editor is built on the asset node loaded from the database and is given the
                // dialog and launcher before the dialog is shown.
                EditorPresenter assetEditor = new EditorPresenter(displayContext, null, assetNode, true);
                assetEditor.setDialog(dialog);
                assetEditor.setLauncher(guiBuilder.getLauncher());

                // show the editor
                DialogHelper.showDialog(dialog, assetEditor, AppContext.dictionary.getTerm("window_title.Edit_asset"), false, false, null, null);

            } else if(result_string.equals("sessionattachment")){

                System.out.println(" clicked view session attachment "+itemId+" on session "+guiBuilder.getLauncher().getCampaignSessionId());
                // Attachments of each kind are loaded with their own short code. Nothing is opened
                // when the loader returns null.
                File file = AttachmentFileLoader.loadAttachment((short)9, Integer.parseInt(itemId), false, false);
                if(file != null) CUtils.openFile(file);

            } else if(result_string.equals("testattachment")){

                System.out.println(" clicked view test attachment "+itemId+" on test "+testId);
                File file = AttachmentFileLoader.loadAttachment((short)6, Integer.parseInt(itemId), false, false);
                if(file != null) CUtils.openFile(file);

            } else if(result_string.equals("testbug")){

                System.out.println(" clicked view bug "+itemId+" on test "+testId);


                    // the way the defect is shown depends on the defect display mode
                    switch (AppContext.defectTrackerType[0]) {

                        // Value 1 shows the defect in a bug dialog built, like the asset view,
                        // from a defect node placed under its parent session node. Values 3 to 15
                        // load the defect XML through defect connector 0 and show it in a view
                        // model. Any other value, including 2, does nothing.
                        case 1:

                            NodeData bugNodeData = new NodeData((short)10, itemId);
                            TreeTableNode bugTreeTableNode = new TreeTableNode(bugNodeData);

                            String sessionId = AuditLogger.getInstance().getBugParentId(itemId);
                            NodeData sessionNodeData = new NodeData((short)3, Integer.parseInt(sessionId));
                            TreeTableNode sessionTreeTableNode = new TreeTableNode(sessionNodeData);
                            sessionTreeTableNode.add(bugTreeTableNode);

                            DisplayContext displayContext = new DisplayContext(bugTreeTableNode);


                            guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            DialogHelper.showBugDialog(itemId, displayContext, guiBuilder.state, guiBuilder.state.getSutId(), guiBuilder.state.campaignSessionId, guiBuilder.state.instanceId, testId);
                            guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            break;

                        // All of these values share one path: fetch the defect XML, take the
                        // document's first child as the defect node and show it in a generic edit
                        // dialog.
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
                        case 15:

                            // Display the bug node
                            EditDialog dialog = new EditDialog();

                            // load the bug node from the database
                            String xml = AuditLogger.getDefectConnector(0).getDefectXml(itemId);

                            // convert the bug node to viewmodel
                            Node defectNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
                            // The view model is built only from the parsed node; its other two
                            // arguments are null.
                            DefectViewModel model = new DefectViewModel(null, null, defectNode);

                            // show the editor
                            DialogHelper.showDialog(dialog, model, AppContext.dictionary.getTerm("window_title.Edit_defect"), false, false, null, null);
                            break;

                        // Unhandled tracker types do nothing for a defect-view click.
                        default:
                            break;
                    }


            } else if(result_string.equals("testcaseattachment")){

                System.out.println(" clicked view testcase attachment "+itemId+" on testcase "+testcaseId);
                // Testcase attachments and testcase message attachments differ only in the short
                // code passed to the loader.
                File file = AttachmentFileLoader.loadAttachment((short)7,
                        Integer.parseInt(itemId), false, false);
                if(file != null) CUtils.openFile(file);

            } else if(result_string.equals("testcasemessageattachment")){

                System.out.println(" clicked view testcase message attachment "+itemId+" on testcase "+testcaseId);
                File file = AttachmentFileLoader.loadAttachment((short)50,
                        Integer.parseInt(itemId), false, false);
                if(file != null) CUtils.openFile(file);

            }
        }

    }


    /**
     * Recolours one step's action pane, check pane and result panel, and records its result, the
     * current time and its comment text under the step index. updateTestcaseColor_WithProcedure
     * and updateDatabase later read these per-testcase maps, which must already exist for the
     * testcase. Components are looked up with the key "testcaseId-stepIndex", for example "12-3".
     */
    public void updateStepColorAndStoreStepResult(short testcase_result, int testcaseId, int stepIndex){

        JEditorPane stepPane = guiBuilder.state.hashmapTestcaseIdStepIndexStepPanel.get(testcaseId+"-"+stepIndex);
        JEditorPane checkPane = guiBuilder.state.hashmapTestcaseIdStepIndexCheckPanel.get(testcaseId+"-"+stepIndex);
        JPanel panel = guiBuilder.state.hashmapTestcaseIdStepIndexResultPanel.get(testcaseId+"-"+stepIndex);
        JTextPane commentTextPane = guiBuilder.state.hashmapTestcaseIdStepIndexCommentTextPane.get(testcaseId+"-"+stepIndex);

        // The colour depends only on the result code, so the same code always gives the same
        // colour for steps and testcases.
        Color color = PanelUtils.getResultColor(testcase_result);

        // change the color of the step to the new corresponding color
        stepPane.setBackground(color);
        checkPane.setBackground(color);
        panel.setBackground(color);

        // store the result in a hashtable
        guiBuilder.state.hashmapAlreadyExecutedTestcaseStepResults.get(testcaseId).put(stepIndex, testcase_result);
        // The timestamp and comment are taken when the result is set, so a later edit of the
        // comment is stored only if the step result is set again.
        guiBuilder.state.hashmapAlreadyExecutedTestcaseStepTimestamps.get(testcaseId).put(stepIndex, CCalendarUtils.getCurrentTime());
        guiBuilder.state.hashmapAlreadyExecutedTestcaseStepComments.get(testcaseId).put(stepIndex, commentTextPane.getText());
    }

    /**
     * Derives the testcase result from the stored step results, colours the testcase panel and its
     * three labels to match, and returns the result for updateDatabase.
     */
    public short updateTestcaseColor_WithProcedure(int testcaseId){

        Color color;

        // derive the testcase result from the results of its steps
        boolean allStepsAreSuccessful = true;
        boolean allStepsAreNotExecuted = true;
        boolean allStepsAreNotExecutable = true;
        boolean atLeastOneStepFailed = false;
        // With no stored step results every flag keeps its initial value, so the result is 0 (not
        // executed).
        Collection results = guiBuilder.state.hashmapAlreadyExecutedTestcaseStepResults.get(testcaseId).values();
        Iterator it = results.iterator();
        // Any result other than 1 clears the success flag, other than 0 the not-executed flag, and
        // other than 4 the not-executable flag. The loop stops at the first failure.
        while(it.hasNext()){
            short status = ((Short)it.next()).shortValue();
            if(status != 1){
                allStepsAreSuccessful = false;
            }
            if(status != 0){
                allStepsAreNotExecuted = false;
            }
            if(status != 4){
                allStepsAreNotExecutable = false;
            }
            // A failed step has already cleared the not-executed and not-executable flags, so
            // stopping here still yields 2.
            if(status == 2) {
                atLeastOneStepFailed = true;
                break;
            }
        }

        // 3 (indefinite) is the fallback for mixed results. For example, steps {1, 1, 0} are
        // neither all successful, all not executed nor all not executable, and none failed, so the
        // testcase gets 3.
        int testcase_result = 3;
        if(allStepsAreNotExecuted){
            testcase_result = 0;

        } else if(allStepsAreNotExecutable){
            testcase_result = 4;

        } else if(atLeastOneStepFailed){
            testcase_result = 2;

        } else if(allStepsAreSuccessful){
            testcase_result = 1;

        }

        // retrieve the right swing components
        JLabel stepLabel = guiBuilder.state.hashmapTestcaseIdStepLabel.get(testcaseId);
        JLabel checkLabel = guiBuilder.state.hashmapTestcaseIdCheckLabel.get(testcaseId);
        JLabel resultLabel = guiBuilder.state.hashmapTestcaseIdResultLabel.get(testcaseId);
        JPanel testcasePanel = guiBuilder.state.hashmapTestcaseIdTestcasePanel.get(testcaseId);

        // update the color of the testcase
        color = PanelUtils.getResultColor((short)testcase_result);
        testcasePanel.setBackground(color);
        // A not-executed testcase keeps the plain panel background on its labels instead of the
        // result colour. The labels are optional and skipped when absent, while the testcase panel
        // must exist.
        if(testcase_result == 0){
            if(stepLabel != null) stepLabel.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
            if(checkLabel != null) checkLabel.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
            if(resultLabel != null) resultLabel.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
        } else {
            if(stepLabel != null) stepLabel.setBackground(color);
            if(checkLabel != null) checkLabel.setBackground(color);
            if(resultLabel != null) resultLabel.setBackground(color);
        }

        return (short)testcase_result;
    }

    /**
     * Used for testcases without steps: stores the given result as the testcase result, colours
     * the testcase panel and returns the result unchanged.
     */
    public short updateTestcaseColor_WithoutProcedure(short testcase_result, int testcaseId){

        // store the result in a hashtable
        guiBuilder.state.hashmapAlreadyExecutedTestcaseResults.put(testcaseId, testcase_result);

        // update the color of the testcase
        JPanel testcasePanel = guiBuilder.state.hashmapTestcaseIdTestcasePanel.get(testcaseId);
        Color color = PanelUtils.getResultColor(testcase_result);
        testcasePanel.setBackground(color);

        return testcase_result;
    }

    /**
     * Builds the list of executed steps for the testcase and records it with the testcase result
     * through ExecutionRecorder. When the result is a failure and per-failure email is enabled, it
     * also sends a notification.
     */
    public void updateDatabase(int testcaseId, int testId, short testcase_result ){

        // Update the campaign session database with the testcase_result
        Vector stepResults = new Vector();

        // Parameter values fall back to an empty vector, as in the defect branch, so the
        // replacement calls always get a vector.
        Vector paramValues;
        if(guiBuilder.state.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId)) != null){
            paramValues = guiBuilder.state.testcaseParamValuesHashMap.get(Integer.valueOf(testcaseId));
        } else {
            paramValues = new Vector();
        }
        Vector actions = new Vector();
        Vector checks = new Vector();
        // Splits the stored step grid into parallel lists of action texts and check texts, indexed
        // like the steps.
        ResultColors.splitSteps
                (guiBuilder.state.testcaseStepsLinkedHashMap.get(Integer.valueOf(testcaseId)), actions, checks);

        // Testcases with stored step results get one entry per step; otherwise a single entry
        // holds the testcase result and the text of the testcase comment pane.
        if(guiBuilder.state.hashmapAlreadyExecutedTestcaseStepResults.get(testcaseId) != null){

            // Step indexes are read from 0 to size minus one, so the stored results must use
            // consecutive keys from 0, and actions and checks must have at least that many
            // entries.
            for(int t=0;t<guiBuilder.state.hashmapAlreadyExecutedTestcaseStepResults.get(testcaseId).size();t++){

                String action =TemplateUtils.replaceParameters((String)actions.get(t), paramValues);
                String check = TemplateUtils.replaceParameters((String)checks.get(t), paramValues);

                stepResults.add(new CExecutionStep(
                        (String)guiBuilder.state.hashmapAlreadyExecutedTestcaseStepTimestamps.get(Integer.valueOf(testcaseId)).get(Integer.valueOf(t)),
                        ((Short)guiBuilder.state.hashmapAlreadyExecutedTestcaseStepResults.get(Integer.valueOf(testcaseId)).get(Integer.valueOf(t))).shortValue(),
                        action,
                        check,
                        (String)guiBuilder.state.hashmapAlreadyExecutedTestcaseStepComments.get(Integer.valueOf(testcaseId)).get(Integer.valueOf(t))
                ));

            }
        } else {
            // This form has no action or check text, only the current time, the result and the
            // comment.
            stepResults.add(new CExecutionStep(
                    CCalendarUtils.getCurrentTime(),
                    testcase_result,
                    guiBuilder.state.hashmapTestcaseIdCommentTextPane.get(Integer.valueOf(testcaseId)).getText()
            ));
        }

        // The record carries the session and instance ids, the state, the result with its steps,
        // the current time in milliseconds, both ids, a false flag, the map of test results and
        // empty metadata.
        ExecutionRecorder.recordResult(guiBuilder.state.campaignSessionId,
                guiBuilder.state.instanceId,
                guiBuilder.state,
                new CReturnStatus(testcase_result, stepResults),
                CCalendarUtils.getTimezonedInstance().getTimeInMillis(),
                testId,
                testcaseId,
                false,
                guiBuilder.state.hashmapAlreadyExecutedTestResults,
                new ExecutionMetadata("", ""));


        // Send and extra email notification to signal the testcase failure if enabled
        if(AppContext.settings.isEmailNotificationPerFailedTestcaseEnabled() && testcase_result == 2){
            // The email is sent only for result 2 and only when the setting is enabled. It is
            // handed to an EmailNotifier that is started with start().
            System.out.println("sending an extra email notification because a testcase just failed...");
            Vector messageAttachments = guiBuilder.state.getTestcaseMessageAttachments();
            String csName = guiBuilder.state.getCampaignSessionName();
            String operatorEmail = guiBuilder.state.getOperatorEmail();
            Vector ccMailList = guiBuilder.state.getCcEmailVector();
            // Both lookups require the testcase to be registered in the index and name maps. The
            // index is unboxed, so the index entry must exist.
            int testcaseIndex = guiBuilder.state.testcaseIdtestcaseIndexHashmap.get(Integer.valueOf(testcaseId));
            String testcaseName = guiBuilder.state.testcaseIdtestcaseNameHashmap.get(Integer.valueOf(testcaseId));
            String recordComment = "";
            CReturnStatus status = new CReturnStatus(testcase_result, stepResults);
            String message = ExecutionRecorder.buildFailureEmailBody(guiBuilder.state, testcaseId, testcaseIndex, testcaseName, recordComment, csName, paramValues, status);
            EmailNotifier notifier = new EmailNotifier(operatorEmail, ccMailList, messageAttachments, message);
            notifier.start();
        }
    }

}
