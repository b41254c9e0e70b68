package acme;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <pre>
 *
 * Implements a copyable url field.
 * By clicking on the copy button, the url address is copied to the clipboard.
 *
 * </pre>
 */

public class CopyableUrlField extends BaseField implements IConstantsStyle, ActionListener {

    /**
     * <pre>
     *
     * base constructor: empty url
     *
     * </pre>
     */
    public CopyableUrlField() {
        // Starts with an empty url, so the copy button places an empty string on the clipboard.
        this("");
    }

    /**
     * <pre>
     *
     * base constructor: url only
     *
     * </pre>
     */
    public CopyableUrlField(String url) {

        // The copy button copies this value, fixed at construction, rather than whatever the text
        // field shows later.
        this.url = url;

        copyButton = new JButton();

        copyButton.setOpaque(false);
        copyButton.setContentAreaFilled(false);
        copyButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        copyButton.setBorderPainted(false);

        copyButton.setIcon(IconLoader.getIcon("COPY"));
        copyButton.setToolTipText(AppContext.dictionary.getTerm("tooltip.copy_url_in_clipboard"));
        copyButton.addActionListener(this);

        textField = new JTextField(url);

        textField.setFont(AppContext.urlFont);

        textField.setForeground(COLOR_URL_ITEM);

        // transparent, borderless and read-only
        textField.setOpaque(false);
        textField.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        // The width comes from the initial text plus 5 pixels, and the height is fixed at 20. A
        // preferred width of 120 gives 125 by 20.
        textField.setPreferredSize(new Dimension(((int) textField.getPreferredSize().getWidth()) + 5, 20));

        textField.setEditable(false);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(textField);
        panel.add(Box.createHorizontalStrut(3));
        panel.add(copyButton);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /**
     * <pre>
     *
     * get the value of the widget expressed as String,
     * i.e. the content of the inner text field.
     *
     * </pre>
     */
    @Override
    public String getStringValue() {
        return textField.getText();
    }

    /**
     * <pre>
     *
     * enable or disable the url widget.
     *
     * </pre>
     */
    @Override
    void setEnabledState(boolean state) {
        // Only the text field is disabled. The copy button keeps working.
        enabled = state;

        textField.setEnabled(state);
    }


    @Override
    public void actionPerformed(ActionEvent ae) {
        // copies the url to the system clipboard

        if (ae.getSource() == copyButton) {
            StringSelection urlString = new StringSelection(url);

            // With a null owner, nothing is notified when another application replaces the
            // clipboard contents.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(urlString, null);
        }
    }

    private final JTextField textField;
    private final JPanel panel;

    private final JButton copyButton;

    private final String url;
}
