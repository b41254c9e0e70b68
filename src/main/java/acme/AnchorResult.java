package acme;

/**
 * A list cell that names a result by its parent and their types.
 */
public class AnchorResult extends AnchorValue
{
	public AnchorResult(String parentName, String parentType, String itemType)
	{
		super(parentName + " (" + parentType + " / " + itemType + ")", null);
	}
}
