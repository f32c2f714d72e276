/*
 * Modal dialog with a progress bar, a fixed wait message and a cancel button. Outside code drives
 * progress through setProgressMaximum and setProgressValue. Pressing cancel only sets a flag that
 * the running work must poll through isCancelled; it neither closes the dialog nor stops anything.
 * Because the dialog is modal, setVisible(true) blocks its caller until the dialog is hidden, so
 * progress and isCancelled calls come from code running elsewhere.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * {@code ProgressDialog} is necessary for periodic displaying data about
 * progress
 *
 */
public class ProgressDialog extends JDialog {

    private int progressValue = 0;
    /**
     * Volatile so that a write made on the event thread by the button is visible to another thread
     * polling isCancelled. It is never reset, so a dialog instance can be cancelled only once.
     */
    private volatile boolean cancelled = false;

    /**
     * Creates new form ProgressDialog
     *
     * @param parent
     */
    public ProgressDialog(Window parent) {
        // DOCUMENT_MODAL blocks only the parent's window hierarchy. The JFrame constructor below
        // passes true, which uses the default APPLICATION_MODAL type.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        // Runs after pack in initComponents, so the dialog's size is known when centering it on
        // the parent.
        setLocationRelativeTo(parent);
    }

    public ProgressDialog(JFrame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * The progress bar model keeps its value within the range. For example, with a maximum of 50,
     * setProgressValue(80) shows 50.
     */
    public void setProgressMaximum(int maxValue) {
        progressBar.setMaximum(maxValue);
        progressValue = 0;
    }

    public void setProgressValue(int val) {
        progressBar.setValue(val);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        contentPanel = new JPanel();
        progressBar = new JProgressBar();
        messageLabel = new JLabel();
        cancelButton = new JButton();

        // The window close button does nothing, so the owning code must hide or dispose the
        // dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        // Every child is placed at fixed pixel coordinates inside the 470 by 92 content panel.
        contentPanel.setLayout(new AbsoluteLayout());
        contentPanel.add(progressBar, new AbsoluteConstraints(10, 35, 450, -1));

        messageLabel.setFont(new Font("Tahoma", 0, 12));
        messageLabel.setText("Ожидайте окончания операции");
        contentPanel.add(messageLabel, new AbsoluteConstraints(10, 10, 210, 20));

        cancelButton.setText("Отменить");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        contentPanel.add(cancelButton, new AbsoluteConstraints(300, 60, 160, -1));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }

    private void onCancel(ActionEvent evt) {
        cancelled = true;
    }


    private JButton cancelButton;
    private JPanel contentPanel;
    private JLabel messageLabel;
    private JProgressBar progressBar;
}
