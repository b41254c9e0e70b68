package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a testcase's procedure into its steps.
 */
public class ResultColors
{
	/**
	 * Adds to actions and checks the action and the check of each step of the procedure,
	 * <procedure><step><action>...</action><check>...</check></step>...</procedure>; none when
	 * the procedure is empty.
	 */
	public static void splitSteps(String procedure, Vector actions, Vector checks)
	{
		if( procedure == null || procedure.trim().length() == 0 )
		{
			return;
		}
		NodeList steps = CXmlDocumentFactory.createXMLDoc(procedure).getElementsByTagName("step");
		for( int i = 0; i < steps.getLength(); ++i)
		{
			actions.add(text((Element) steps.item(i), "action"));
			checks.add(text((Element) steps.item(i), "check"));
		}
	}
	static String text(Element step, String tag)
	{
		NodeList list = step.getElementsByTagName(tag);
		return list.getLength() > 0 ? list.item(0).getTextContent() : "";
	}
}
