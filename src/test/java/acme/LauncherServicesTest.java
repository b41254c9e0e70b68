/*
 * Tests static helpers the launchers use: filling parameters into templates, turning procedure XML
 * into an HTML table, colours for results, reading defects XML and loading attachments from a
 * server.
 */
package acme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import stub.StubServer;

public class LauncherServicesTest
{
	@Test
	public void templatesFillEachParameterWherever()
	{
		Vector values = new Vector(Arrays.asList("6", "10"));
		// {0} is filled both times it appears, while {2} stays as written because only two values
		// are given.
		assertEquals("6 bar, 10 min, 6 bar, {2}", TemplateUtils.replaceParameters("{0} bar, {1} min, {0} bar, {2}", values));
		// Empty CDATA gives an empty string. Each step becomes a row numbered from 1, a missing
		// check gives an empty cell, and entities stay escaped.
		assertEquals("", CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml("<testcase><![CDATA[]]></testcase>"));
		assertEquals("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\"><tr><td>1</td><td>Open &lt;V2&gt;</td><td></td></tr>"
			+ "<tr><td>2</td><td>Hold {0} bar</td><td>A &amp; B</td></tr></table>",
			CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml("<testcase><![CDATA[<procedure><step><action>Open &lt;V2&gt;</action></step>"
				+ "<step><action>Hold {0} bar</action><check>A &amp; B</check></step></procedure>]]></testcase>"));
	}
	@Test
	public void eachResultHasItsColour()
	{
		// Results 0 and 5 both map to the not-executed colour.
		Object[] colours = { IConstantsStyle.COLOR_RESULT_NOT_EXECUTED, IConstantsStyle.COLOR_RESULT_SUCCESS, IConstantsStyle.COLOR_RESULT_FAILURE,
			IConstantsStyle.COLOR_RESULT_INDEFINITE, IConstantsStyle.COLOR_RESULT_NOT_EXECUTABLE, IConstantsStyle.COLOR_RESULT_NOT_EXECUTED };
		for( short result = 0; result < colours.length; ++result)
			assertEquals(colours[result], PanelUtils.getResultColor(result));
	}
	@Test(expected = IllegalArgumentException.class)
	public void defectsAreReadByTestIdAndBadXmlThrows()
	{
		// Each entry key becomes an Integer key mapped to id and name pairs, and an empty entry
		// gives an empty vector. The expected exception comes from the cut-off XML, so the
		// assertions before it must already pass.
		Hashtable defects = TemplateUtils.parseDefectsXml(0,
			"<hashtable><entry key=\"10\"><item id=\"1\" name=\"Late\"/><item id=\"3\" name=\"Drift\"/></entry><entry key=\"20\"/></hashtable>");
		assertEquals(2, defects.size());
		assertEquals("[1, Late, 3, Drift]", Arrays.toString(((Vector<String[]>) defects.get(10)).stream().flatMap(Arrays::stream).toArray()));
		assertEquals(0, ((Vector) defects.get(20)).size());
		TemplateUtils.parseDefectsXml(0, "<hashtable><entry");
	}
	@Test
	public void attachmentsAreFetchedIntoAFileOfTheirName() throws Exception
	{
		StubServer server = new StubServer(0, new File("stubs/sample-data.xml"));
		try
		{
			AuditLogger.connect(server.getUrl());
			// Attachment 4 of type 50 is written to a file with its own name, relief-log.txt, and
			// its exact content. Type 6 with the same id gives null, and finally stops the server
			// even when an assertion fails.
			File file = AttachmentFileLoader.loadAttachment((short) 50, 4, false, false);
			assertEquals("relief-log.txt", file.getName());
			assertEquals("Relief valve opened at 8.3 bar on the second try.\n", new String(Files.readAllBytes(file.toPath())));
			assertNull(AttachmentFileLoader.loadAttachment((short) 6, 4, false, false));
		}
		finally
		{
			server.stop();
		}
	}
}
