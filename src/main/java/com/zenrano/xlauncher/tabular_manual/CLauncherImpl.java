package com.zenrano.xlauncher.tabular_manual;

import acme.AttachmentFileLoader;
import acme.AuditLogger;
import acme.TemplateUtils;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The launcher's state for one campaign session: what the server holds of the session, loaded by
 * load, the window's components by testcase id, filled by CGuiBuilder, and the results set in
 * this run. The step launchers extend it with their own maps.
 */
public class CLauncherImpl {

	/** The result words of the action commands, by result code. */
	public static final String[]	RESULT_NAMES = { "notexecuted", "success", "failure", "indefinite", "notexecutable" };

	public int		campaignSessionId;
	public int		instanceId;
	public int		sutId;
	public String	campaignSessionName;
	public String	operatorEmail;
	public Vector	ccEmailVector = new Vector();

	/** The session's attachments and assets, each a String[] { id, name }. */
	public Vector	sessionAttachments = new Vector();
	public Vector	assets = new Vector();

	/** [0]: test id to the Vector of its defects in this session, each a String[] { id, title }. */
	public Hashtable[]	testDefectsInCurrentSessionHashtable = { new Hashtable() };

	/** Testcase id to the Vector of its message attachments in this session, as loaded. */
	public Hashtable	testcaseMessageAttachments = new Hashtable();

	public HashMap<Integer, String>		testIdTestNameHashmap = new LinkedHashMap<>();
	public HashMap<Integer, Vector>		testIdTestcaseIdVectorHashmap = new LinkedHashMap<>();
	public HashMap<Integer, Vector>		testIdAttachmentsHashmap = new HashMap<>();
	public HashMap<Integer, Integer>	hashmapTestcaseIdTestId = new LinkedHashMap<>();
	public HashMap<Integer, Integer>	testcaseIdtestcaseIndexHashmap = new HashMap<>();
	public HashMap<Integer, String>		testcaseIdtestcaseNameHashmap = new HashMap<>();
	public LinkedHashMap<Integer, String>	testcaseDescriptionLinkedHashMap = new LinkedHashMap<>();
	public LinkedHashMap<Integer, String>	testcaseStepsLinkedHashMap = new LinkedHashMap<>();
	public HashMap<Integer, Vector>		testcaseParamValuesHashMap = new HashMap<>();
	public HashMap<Integer, Vector>		testcaseIdAttachmentsHashmap = new HashMap<>();
	public HashMap<Integer, Short>		hashmapTestcaseInitialStatus = new HashMap<>();

	/** The results set in this run, by testcase id and by test id. */
	public HashMap<Integer, Short>		hashmapAlreadyExecutedTestcaseResults = new HashMap<>();
	public HashMap<Integer, Short>		hashmapAlreadyExecutedTestResults = new HashMap<>();

	public HashMap<Integer, JPanel>		hashmapTestcaseIdTestcasePanel = new HashMap<>();
	public HashMap<Integer, JLabel>		hashmapTestcaseIdStepLabel = new HashMap<>();
	public HashMap<Integer, JLabel>		hashmapTestcaseIdCheckLabel = new HashMap<>();
	public HashMap<Integer, JTextPane>	hashmapTestcaseIdCommentTextPane = new HashMap<>();
	public HashMap<Integer, JLabel>		hashmapTestcaseIdTestDefectsInCurrentSessionLabel = new HashMap<>();
	public HashMap<Integer, JPanel>		hashmapTestcaseIdTestDefectsInCurrentSessionPanel = new HashMap<>();
	public HashMap<Integer, JPanel>		hashmapTestcaseIdMessageAttachmentsPanel = new HashMap<>();

	/** The window's listener, which resetAllTestcases sends its commands to. */
	public ActionListener	listener;



	/**
	 * Loads the campaign session from the server: the session, its tests and their testcases,
	 * their attachments, the session's assets, defects and message attachments.
	 */
	public void load(final int some_campaign_session_id) {
		Element session = CXmlDocumentFactory.createXMLDoc(
			(String) AuditLogger.getInstance().call("session.get", some_campaign_session_id)).getDocumentElement();

		campaignSessionId = some_campaign_session_id;
		campaignSessionName = session.getAttribute("name");
		sutId = Integer.parseInt(session.getAttribute("sut"));
		instanceId = Integer.parseInt(session.getAttribute("instance"));
		operatorEmail = session.getAttribute("operator");

		for (Element cc : children(session, "cc")) {
			ccEmailVector.add(cc.getTextContent());
		}

		sessionAttachments = idsAndNames(session, "attachment");

		for (Element asset : children(session, "asset")) {
			assets.add(new String[] { asset.getAttribute("id"), text(asset, "name") });
		}

		for (Element test : children(session, "test")) {
			int testId = Integer.parseInt(test.getAttribute("id"));
			Vector testcaseIds = new Vector();

			testIdTestNameHashmap.put(testId, test.getAttribute("name"));
			testIdAttachmentsHashmap.put(testId, idsAndNames(test, "attachment"));

			for (Element testcase : children(test, "testcase")) {
				int testcaseId = Integer.parseInt(testcase.getAttribute("id"));
				Vector values = new Vector();

				for (Element param : children(testcase, "param")) {
					values.add(param.getTextContent());
				}

				testcaseIds.add(testcaseId);
				hashmapTestcaseIdTestId.put(testcaseId, testId);
				testcaseIdtestcaseIndexHashmap.put(testcaseId, Integer.valueOf(testcase.getAttribute("index")));
				testcaseIdtestcaseNameHashmap.put(testcaseId, testcase.getAttribute("name"));
				testcaseDescriptionLinkedHashMap.put(testcaseId, text(testcase, "description"));
				testcaseStepsLinkedHashMap.put(testcaseId, text(testcase, "procedure"));
				testcaseParamValuesHashMap.put(testcaseId, values);
				testcaseIdAttachmentsHashmap.put(testcaseId, idsAndNames(testcase, "attachment"));
				hashmapTestcaseInitialStatus.put(testcaseId, Short.valueOf(testcase.getAttribute("result")));
			}

			testIdTestcaseIdVectorHashmap.put(testId, testcaseIds);
		}

		testDefectsInCurrentSessionHashtable[0] = TemplateUtils.parseDefectsXml(0,
			AuditLogger.getInstance().getDefectsXml(0, "", "" + campaignSessionId));

		testcaseMessageAttachments = fetchTestcaseMessageAttachments();
	} //end load



	/**
	 * Shows the result on every testcase and records it, by sending each testcase's command to
	 * the listener.
	 */
	public void resetAllTestcases(final short result) {
		for (Integer testcaseId : hashmapTestcaseIdTestId.keySet()) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, resetCommand(testcaseId, result)));
		}
	} //end resetAllTestcases

	/**
	 * @return the command that sets the result of one testcase
	 */
	protected String resetCommand(final int testcaseId, final short result) {
		return testcaseId + "_result_" + RESULT_NAMES[result];
	} //end resetCommand



	public int getSutId() {
		return sutId;
	}

	public int getCampaignSessionId() {
		return campaignSessionId;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public String getCampaignSessionName() {
		return campaignSessionName;
	}

	public String getOperatorEmail() {
		return operatorEmail;
	}

	public Vector getCcEmailVector() {
		return ccEmailVector;
	}

	/**
	 * @return the testcase's parameter values, or an empty vector
	 */
	public Vector getTestcaseParamValues(final int testcaseId) {
		Vector values = testcaseParamValuesHashMap.get(testcaseId);
		return values != null ? values : new Vector();
	}

	/**
	 * @return the files of the message attachments uploaded in the session so far, fetched from
	 *         the server
	 */
	public Vector getTestcaseMessageAttachments() {
		Vector files = new Vector();

		for (Object attachments : fetchTestcaseMessageAttachments().values()) {
			for (Object attachment : (Vector) attachments) {
				File file = AttachmentFileLoader.loadAttachment((short) 50, Integer.parseInt(((String[]) attachment)[0]), false, false);

				if (file != null) {
					files.add(file);
				}
			}
		}
		return files;
	} //end getTestcaseMessageAttachments

	protected Hashtable fetchTestcaseMessageAttachments() {
		return CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(AuditLogger.getInstance().getTestcaseMessageAttachmentsXml(
			new Vector(hashmapTestcaseIdTestId.keySet()), "" + campaignSessionId));
	}



	/**
	 * @return the child elements of that name
	 */
	protected static Vector<Element> children(final Element parent, final String name) {
		Vector<Element> children = new Vector<>();
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE && nodes.item(i).getNodeName().equals(name)) {
				children.add((Element) nodes.item(i));
			}
		}
		return children;
	}

	/**
	 * @return the text of the first child element of that name, or ""
	 */
	protected static String text(final Element parent, final String name) {
		Vector<Element> children = children(parent, name);
		return children.isEmpty() ? "" : children.get(0).getTextContent();
	}

	static Vector idsAndNames(final Element parent, final String name) {
		Vector idsAndNames = new Vector();

		for (Element child : children(parent, name)) {
			idsAndNames.add(new String[] { child.getAttribute("id"), child.getAttribute("name") });
		}
		return idsAndNames;
	}

} //end class CLauncherImpl
