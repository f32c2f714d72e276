/*
 * A small read-only field with a pencil button beside it. The button is the only way to act on the
 * field: a click is passed, as action(null), to the observer set by setObserver. If no observer
 * has been set, the click does nothing. Callers change the text only through setText.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import ru.medsoftpro.util.InterformListener;

public class ExamTextField extends JPanel {

    /**
     * This may be null until setObserver is called; fireAction checks for that.
     */
    private InterformListener observer;
    private JButton pencilButton;
    private JTextField textField;

    public ExamTextField() {
        initComponents();
    }

    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }

    public void setText(String txt) {
        textField.setText(txt);
        // The caret is moved back to 0 so that a long text shows its beginning rather than its
        // end.
        textField.setCaretPosition(0);
    }

    public String getText() {
        return textField.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling the panel alone would not reach its children, so the field and the
        // button are switched along with it.
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        pencilButton.setEnabled(enabled);
    }

    public void setGrayed(boolean val) {
        // When val is false, the colours come back from the look and feel's defaults rather than
        // from a stored colour.
        textField.setForeground(val ? Color.GRAY : UIManager.getColor("TextField.foreground"));
        pencilButton.setForeground(val ? Color.GRAY : UIManager.getColor("Button.foreground"));
    }

    private void initComponents() {
        textField = new JTextField();
        pencilButton = new JButton();


        setBackground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new java.awt.Dimension(140, 30));
        setPreferredSize(new java.awt.Dimension(140, 30));
        setLayout(new java.awt.GridBagLayout());

        textField.setEditable(false);
        textField.setBackground(new java.awt.Color(255, 255, 255));
        textField.setFont(new java.awt.Font("Tahoma", 0, 12));
        textField.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The field spans two grid rows and takes all extra width (weightx 1.0). ipadx adds 116
        // pixels to its minimum width.
        gridBagConstraints.ipadx = 116;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        add(textField, gridBagConstraints);

        // The icon is loaded from the classpath, so the image must sit under /resources/images in
        // the packaged resources.
        pencilButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/pencil.png"))); // NOI18N
        pencilButton.setMaximumSize(new java.awt.Dimension(23, 23));
        pencilButton.setMinimumSize(new java.awt.Dimension(23, 23));
        pencilButton.setPreferredSize(new java.awt.Dimension(23, 23));
        pencilButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fireAction(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // The button sits in the next column, fixed at 23x23, and gets none of the extra width.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pencilButton, gridBagConstraints);
    }

    private void fireAction(ActionEvent evt) {
        if (observer != null) {
            observer.action(null);
        }
    }
}
