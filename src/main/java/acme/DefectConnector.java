package acme;

/**
 * The connection to one of the defect trackers the server is configured with.
 */
public class DefectConnector
{
	final int index;

	DefectConnector(int index)
	{
		this.index = index;
	}
	/**
	 * @return the defect as the tracker gives it, a child element per field
	 */
	public String getDefectXml(String defectId)
	{
		return (String) AuditLogger.getInstance().call("defect.xml", index, defectId);
	}
}
