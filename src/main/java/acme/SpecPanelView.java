/*
 * Adds to the tree panel contract a show-only-selected flag, the tree factory, column selection
 * and a selected count.
 */
package acme;

import java.util.Vector;

/**
 * A panel showing a specification tree.
 */
public interface SpecPanelView extends TreePanelContract
{
	boolean getShowingOnlySelectedNodes();
	void setShowingOnlySelectedNodes(boolean showingOnlySelected);
	TreeFactory getTreeFactory();
	void setSelectedColumns(Vector selectedColumns);
	int getSelectedCount();
}
