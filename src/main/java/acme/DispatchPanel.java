package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <pre>
 * Panel hosting one of the dispatching panels, chosen by the function id.
 * </pre>
 */

public class DispatchPanel extends BaseTreePanel implements TreePanelContract {
    /**
     * <pre>
     *
     * Creates the dispatching panel matching the function id, optionally expands it
     * and selects the nodes of the objects listed in the two selections.
     *
     * @param basePanel         BasePanel - the parent of this class
     * @param functionId        short - selects which dispatching panel is created
     * @param type              String - passed to the parent class
     * @param rootNode          TreeTableNode - the tree table node
     * @param objects           Hashtable - the selected objects
     * @param objectsInfo       Hashtable - additional information on the objects
     * @param firstSelection    Node - the first selection
     * @param secondSelection   Node - the second selection, used for function ids 1, 2 and 7
     * @param expandAll         boolean - whether the panel should be expanded
     * </pre>
     */
    public DispatchPanel(final BasePanel basePanel,
                         final short functionId,
                         final String type,
                         final TreeTableNode rootNode,
                         final Hashtable objects,
                         final Hashtable objectsInfo,
                         final Node firstSelection,
                         final Node secondSelection,
                         final boolean expandAll) {

        // Only the first selection goes to the parent constructor. The second selection and
        // expandAll are handled in this constructor.
        super(basePanel,
                functionId,
                type,
                rootNode,
                objects,
                objectsInfo,
                firstSelection);

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[disp          ]  ", "disp panel list constructed");

        // Each case marks the panel built before calling init. The first init argument depends on
        // the id: 2 for ids 1, 2, 6 and 9 to 12; 3 for id 3; 4 for ids 4 and 5; 7 for id 8; and 11
        // followed by two -1 values for id 7.
        switch (functionId) {
            case 1:
                panel = new DispTypeOnePanel(this);

                panel.setBuilt(true);

                panel.init((short) 2, rootNode, objects, objectsInfo);
                break;
            case 2:
                panel = new DispTypeTwoPanel(this);

                panel.setBuilt(true);

                panel.init((short) 2, rootNode, objects, objectsInfo);
                break;
            case 3:
                panel = new DispTypeThreePanel(this);

                panel.setBuilt(true);

                panel.init((short) 3, rootNode, objects, objectsInfo);
                break;
            case 4:
                panel = new DispTypeFourPanel(this);

                panel.setBuilt(true);

                panel.init((short) 4, rootNode, objects, objectsInfo);
                break;
            case 5:
                panel = new DispTypeFivePanel(this);

                panel.setBuilt(true);

                panel.init((short) 4, rootNode, objects, objectsInfo);
                break;
            case 6:
                panel = new DispTypeSixPanel(this);

                panel.setBuilt(true);

                panel.init((short) 2, rootNode, objects, objectsInfo);
                break;
            case 7:
                panel = new DispTypeSevenPanel(this);

                panel.setBuilt(true);

                ((DispTypeSevenPanel) panel).init((short) 11, (short) -1, (short) -1, rootNode, objects, objectsInfo);
                break;
            case 8:
                panel = new DispTypeEightPanel(this);

                panel.setBuilt(true);

                panel.init((short) 7, rootNode, objects, objectsInfo);
                break;
            case 9:
                panel = new DispTypeNinePanel(this);

                panel.setBuilt(true);

                panel.init((short) 2, rootNode, objects, objectsInfo);
                break;
            case 10:
                panel = new DispTypeTenPanel(this);

                panel.setBuilt(true);

                panel.init((short) 2, rootNode, objects, objectsInfo);
                break;
            case 11:
                panel = new DispTypeElevenPanel(this);

                panel.setBuilt(true);

                panel.init((short) 2, rootNode, objects, objectsInfo);
                break;
            case 12:
                panel = new DispTypeTwelvePanel(this);

                panel.setBuilt(true);

                panel.init((short) 2, rootNode, objects, objectsInfo);
                break;
        }

        // here the panel is built, so we can expand it

        if (expandAll) {
            // expand all
            panel.expandAll();
        }

        // using the objects ids, find the tree table nodes
        // representing the selected objects and select them

        boolean isSomethingSelected = false;
        // Declared outside the block because its length decides auto-expansion further down. It
        // stays null when there is no first selection, which counts as no object listed.
        NodeList firstSelectedObjects = null;

        if (firstSelection != null) {
            Vector nodesToSelect = new Vector();

            // all ids, first selection

            firstSelectedObjects = CXmlDocumentFactory.getNodeObjListFromXPath(firstSelection, "object");

            for (int i = 0; i < firstSelectedObjects.getLength(); i++) {
                Node object = firstSelectedObjects.item(i);

                // Ids from the first selection are keyed with type 3. An object with no id
                // attribute, or with a non-numeric id, throws here and aborts construction.
                String objectKey = NodeData.keyOf((short) 3, Integer.parseInt(object.getAttributes().getNamedItem("id").getNodeValue()));

                TreeTableNode node = (TreeTableNode) panel.getNodeMap().get(objectKey);

                // Ids with no node in this panel are skipped without error, so the vector can end
                // up empty.
                if (node != null) {
                    nodesToSelect.add(node);

                    isSomethingSelected = true;
                }
            }

            // Called even when no node matched, with an empty vector.
            panel.selectNodes(nodesToSelect, (short) 2);
        }

        if (secondSelection != null) {
            // Only function ids 1, 2 and 7 read the second selection. For every other id it is
            // ignored.
            switch (functionId) {
                case 1:
                case 2:
                    Vector nodesToSelect = new Vector();

                    NodeList selectedObjects = CXmlDocumentFactory.getNodeObjListFromXPath(secondSelection, "object");

                    for (int i = 0; i < selectedObjects.getLength(); i++) {
                        Node object = selectedObjects.item(i);

                        // For function ids 1 and 2 the second selection is keyed with type 13, and
                        // id 7 below uses type 2. The same numeric id can therefore resolve to
                        // different nodes.
                        String objectKey = NodeData.keyOf((short) 13, Integer.parseInt(object.getAttributes().getNamedItem("id").getNodeValue()));

                        TreeTableNode node = (TreeTableNode) panel.getNodeMap().get(objectKey);

                        if (node != null) {
                            nodesToSelect.add(node);

                            isSomethingSelected = true;
                        }
                    }

                    panel.selectNodes(nodesToSelect, (short) 2, false);

                    break;
                case 7:
                    nodesToSelect = new Vector();

                    selectedObjects = CXmlDocumentFactory.getNodeObjListFromXPath(secondSelection, "object");

                    for (int i = 0; i < selectedObjects.getLength(); i++) {
                        Node object = selectedObjects.item(i);

                        String objectKey = NodeData.keyOf((short) 2, Integer.parseInt(object.getAttributes().getNamedItem("id").getNodeValue()));

                        TreeTableNode node = (TreeTableNode) panel.getNodeMap().get(objectKey);

                        if (node != null) {
                            nodesToSelect.add(node);

                            isSomethingSelected = true;
                        }
                    }

                    panel.selectNodes(nodesToSelect, (short) 2, false);

                    break;
            }
        }

        // When the tree table has a root node, it is marked selected and handed to the dialog
        // helper. Otherwise the helper is called with true.
        if (isSomethingSelected) {
            if (panel.getTreeTable().getRootNode() != null) {
                panel.getTreeTable().getRootNode().setSelected(true);
                DialogHelper.select(this, panel.getTreeTable().getRootNode());
            } else {
                DialogHelper.select(this, true);
            }

            // Auto-expansion depends on how many objects the first selection lists, not on how
            // many nodes were found. With a limit of 50, 10 listed objects expand and 50 do not.
            if (firstSelectedObjects == null || firstSelectedObjects.getLength() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                panel.expand();
            }
        } else {
            // Reached only when no node was selected. When there are fewer objects than the
            // configured limit, this undoes the expand-all done above.
            if ((objects.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) && expandAll) {
                panel.collapse();
            }
        }

        // The inner panel's view is wrapped so the application panel border surrounds it.
        view = new JPanel(new BorderLayout());
        view.setBorder(AppContext.panelBorder);
        view.add(panel.getView(), BorderLayout.CENTER);
    }
}
