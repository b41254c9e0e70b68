package acme;

import com.zenrano.xcommon.CStyleUtils;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

/**
 * <pre>
 *
 * Confirmation panel for deleting documents or attachments.
 *
 * </pre>
 */

public class DeleteAttachmentPanel extends BasePanel {
    private ButtonBar buttonBar;

    private TreeTable treeTable;
    private DocumentView doc_view;

    // this vector contains all the Ids of the documents
    // selected to be deleted
    private Vector selectedIdsVector;

    // this vector contains all the names of the documents
    // selected to be deleted
    private Vector selectedNamesVector;

    // these two represent the attachments
    private Vector attachmentIdsVector;
    private Vector attachmentTypesVector;

    /**
     * <pre>
     *
     * constructor: this panel is built out of a TreeTable.
     *
     * </pre>
     */
    public DeleteAttachmentPanel(TreeTable p) {
        // Each constructor sets exactly one of treeTable and doc_view. That choice decides what
        // buildPanel lists and what submit acts on.
        super(p.getTreeTableNode());

        // get the object you get to render
        treeTable = p;

        buildPanel();
    }

    /**
     * <pre>
     *
     * constructor: this panel is built out of a DocumentView.
     *
     * </pre>
     */
    public DeleteAttachmentPanel(DocumentView d) {
        super(d.getTreeTable().getTreeTableNode());

        // get the object you get to render
        doc_view = d;

        buildPanel();
    }

   /**
     * <pre>
     *
     * constructor: this panel is built out of a DocumentView and the given node.
     *
     * </pre>
     */
    public DeleteAttachmentPanel(DocumentView d, TreeTableNode selectedTreeTableNode) {
        super(selectedTreeTableNode);

        // get the object you get to render
        doc_view = d;

        buildPanel();
    }

    /**
     * <pre>
     *
     * this initializes the contents of the panel, listing the
     * documents and attachments about to be deleted
     *
     * </pre>
     */
    public void buildPanel() {
        buttonBar = new ButtonBar(0L + 1L + 2L, this);

        // fix the selected vectors
        if (treeTable != null) {
            // use the treeFactory to fetch the nodes you want
            Vector nodesVector = AppContext.session.getController().getTreeFactory().getAllNodes();

            selectedIdsVector = new Vector();
            selectedNamesVector = new Vector();

            // Every node from the tree factory with type 30 that is selected in the tree is taken.
            // Ids and names are stored as strings in matching order.
            for (int i = 0; i < nodesVector.size(); i++) {
                NodeData elementData = (NodeData) ((TreeTableNode) nodesVector.get(i)).getUserObject();

                if (elementData.getType() == 30
                        && treeTable.isPathSelected(new TreePath(((TreeTableNode) nodesVector.get(i)).getPath()))) {
                    selectedIdsVector.add("" + elementData.getId());
                    selectedNamesVector.add("" + elementData.getName());
                }
            }
        }

        if (doc_view != null) {
            // get the attached ids
            attachmentIdsVector = doc_view.getModel().getAttachments().getIds();

            // the types of the attached items

            attachmentTypesVector = doc_view.getModel().getAttachments().getTypes(1);
        }

        // The message lists the document ids first, then the attachment ids, which are converted
        // from integers to strings.
        JLabel descLabel = new JLabel(
                "<html><head>" +
                        CStyleUtils.scaleCss(AppContext.baseCss,
                                AppContext.settings.fontSize,
                                "   <style TYPE=\"text/css\">\n" +
                                        "      BODY {font-size:13pt; font-family: Helvetica, Arial, sans-serif;}\n" +
                                        "   </style>\n") +
                        "</head><body>" +
                        AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_documents") +
                        "<br><br/>" +
                        AppContext.dictionary.getTerm("label._about_to_be_deleted", "element.Documents") +
                        ":<br/>" + NodeData.join(selectedIdsVector, (short) -1)

                        +
                        NodeData.join(CConversionUtils.vectorIntToVectorString(attachmentIdsVector), (short) -1) +
                        "</body></html>");

        core = new JPanel(new BorderLayout());

        core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        core.add(descLabel, BorderLayout.NORTH);
        core.add(buttonBar.getComponent(), BorderLayout.SOUTH);
    }

    /**
     * <pre>
     *
     * Cleans up the components which had been created
     *
     * </pre>
     */
    @Override
    public void cleanup() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del att ]  ", "disposing all internal components of CPanel_DeleteAttachment...");

        // Only the button bar is emptied. The label and the core panel are left as they are.
        buttonBar.getComponent().removeAll();
    }

    /**
     * <pre>
     *
     * Cleans up the object structure and
     * closes the top level window
     *
     * </pre>
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del att ]  ", "cancel pressed");

        cleanup();

        DialogHelper.close();
    }

    /**
     * <pre>
     *
     * this is the main command of the panel.
     * Deletes the selected attachments or documents, logs the deletion
     * and closes the top level window.
     *
     * </pre>
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del att ]  ", "submit pressed");

        Calendar c;

        if (doc_view != null) {
            // Nothing is deleted or logged when there are no attachment ids.
            if (attachmentIdsVector.size() >0) {
                NodeData elementData = (NodeData) treeTableNode.getUserObject();

                short type = elementData.getType();

                String logFunction = NodeData.typeName(type);

                // The event is logged only when the checker finds the attachment ids for this type
                // name. The removal below runs either way.
                if (AuditLogger.getChecker().indexOf(attachmentIdsVector, logFunction) >= 0) {
                    c = CCalendarUtils.getTimezonedInstance();

                    AuditLogger.getLog().logEvent(
                            type + "",
                            elementData.getId() + "",
                            CCalendarUtils.calendarToString(c),
                            AppContext.userId + "",
                            "92",
                            attachmentTypesVector + "");
                }

                // For element type 50, every dialog is closed instead of removing and refreshing
                // the attachments.
                if (elementData.getType() == 50) {
                    DialogHelper.dialogs.closeAll();
                } else {
                    // Attachments are removed before the view is refreshed for the same element
                    // type.
                    doc_view.removeAttachments(elementData.getType());

                    doc_view.refreshAttachments(elementData.getType());
                }
            }
        }

        if (treeTable != null) {
            NodeData elementData = (NodeData) treeTableNode.getUserObject();

            short type = elementData.getType();

            // The whole branch, including the log entry, runs only when the checker finds the
            // selected ids under "table_folder". The string ids are converted back to integers for
            // that check.
            if (AuditLogger.getChecker().indexOf(CConversionUtils.vectorStringToVectorInt(selectedIdsVector), "table_folder") != -1) {
                if (AuditLogger.getState().checkState((short) 10)) {
                    AppContext.session.lock();
                } else {
                    for (int i = 0; i < selectedIdsVector.size(); i++) {
                        // get the key
                        String key = NodeData.keyOf((short) 30,
                                Integer.parseInt((String) selectedIdsVector.get(i)));

                        // This local variable shadows the field treeTableNode. The field's user
                        // object supplies the type and id that are logged below.
                        TreeTableNode treeTableNode = (TreeTableNode) AppContext.nodesById.get(key);

                        TreeTableNode p = (TreeTableNode) AppContext.nodesById.get(((NodeData) treeTableNode.getUserObject()).getUniqueId());

                        // The state is applied while the node is still attached, before it is
                        // removed from its parent.
                        AuditLogger.getState().applyState((short) 10, p);

                        // remove it from its parent
                        p.removeFromParent();
                    }

                    AppContext.session.unlock();
                }

                // Logged after either branch of the state check, with the selected names rather
                // than the ids.
                c = CCalendarUtils.getTimezonedInstance();

                AuditLogger.getLog().logEvent(
                        type + "",
                        elementData.getId() + "",
                        CCalendarUtils.calendarToString(c),
                        AppContext.userId + "",
                        "92",
                        selectedNamesVector + "");
            }
        }

        // Reached on every path, so the dialog closes even when nothing was deleted.
        cleanup();

        DialogHelper.close();
    }

    public ButtonBar getButtonBar() {
        return buttonBar;
    }
}
