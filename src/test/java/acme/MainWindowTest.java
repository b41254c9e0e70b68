/*
 * Drives the main window and its URL field on a real display. The window test builds a MainFrame
 * from a URL and a parsed workspace element, swaps in a CloseController whose exit only records
 * the call, and fires the close adapter by hand. The field test takes the text field and the copy
 * button out of the field's panel by position, then checks their style, copying and enabling.
 */
package acme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Needs a display: the window and the clipboard. */
public class MainWindowTest
{
	/**
	 * Runs before each test and skips it, rather than failing, when there is no display, since
	 * both tests build Swing components or use the system clipboard.
	 */
	@Before
	public void display()
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
	}
	@Test
	public void windowShowsTheUrlAndClosingEndsTheClient()
	{
		MainFrame frame = new MainFrame("http://127.0.0.1:1/RPC2",
			CXmlDocumentFactory.createXMLDoc("<workspace/>").getFirstChild());
		assertEquals("http://127.0.0.1:1/RPC2", frame.urlField.getStringValue());
		boolean[] ended = { false };
		// Overriding exit keeps the test process alive; the flag shows that closing the window
		// reached the controller.
		CloseController controller = new CloseController(frame) {
			@Override
			void exit()
			{
				ended[0] = true;
			}
		};
		// The frame must register exactly one close adapter, so a close runs the controller once.
		int adapters = 0;
		for( WindowListener l : frame.getWindowListeners())
			if( l instanceof WindowCloseAdapter ) ++adapters;
		assertEquals(1, adapters);
		// A new adapter is driven with a null event, so windowClosing must not read its argument;
		// afterwards the frame is disposed and no longer displayable.
		new WindowCloseAdapter(frame, controller).windowClosing(null);
		assertTrue(ended[0]);
		assertFalse(frame.isDisplayable());
	}
	@Test
	public void urlFieldShowsAndCopiesTheUrl() throws Exception
	{
		CopyableUrlField field = new CopyableUrlField("http://127.0.0.1:9/x");
		JPanel panel = (JPanel) field.getComponent();
		JTextField text = (JTextField) panel.getComponent(0);
		JButton copy = (JButton) panel.getComponent(2);
		assertFalse(text.isEditable());
		assertEquals(AppContext.urlFont, text.getFont());
		assertEquals(IConstantsStyle.COLOR_URL_ITEM, text.getForeground());
		assertEquals(IconLoader.getIcon("COPY"), copy.getIcon());

		// The field reports what its text shows, but the copy button still copies the URL given to
		// the constructor.
		text.setText("shown");
		assertEquals("shown", field.getStringValue());
		copy.doClick();
		assertEquals("http://127.0.0.1:9/x",
			Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		field.setEnabledState(false);
		assertFalse(text.isEnabled());
		assertTrue(copy.isEnabled());
	}
}
