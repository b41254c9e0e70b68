package acme;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Shows a defect read from a defect tracker, read-only.
 */
public class DefectViewModel extends EditorPresenter
{
	public DefectViewModel(BasePanel context, Vector fieldNames, Node defect)
	{
		super(context, fieldNames, defect, true);
	}
}
