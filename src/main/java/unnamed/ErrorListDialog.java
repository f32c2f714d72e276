/*
 * Modal dialog that lists check units, each contributing its own panel, and lets the user
 * auto-fill or save them all. A caller passes units to showUnits, shows the dialog, and reads
 * isConfirmed after it closes. The OK button saves every unit and sets the flag; closing the
 * window any other way leaves it false. Both buttons act on whatever list showUnits last received.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

public class ErrorListDialog extends JDialog {

    /**
     * Starts empty, so both buttons do nothing if showUnits was never called.
     */
    private List<CheckUnit> units = new ArrayList<CheckUnit>();
    /**
     * Set only by the OK button and reset by every showUnits call, so a reused dialog does not
     * report an earlier confirmation.
     */
    private boolean confirmed = false;

    /**
     * Creates new form ErrorListDialog
     */
    public ErrorListDialog(java.awt.Frame parent) {
        // The true flag makes the dialog modal, so making it visible blocks the caller until it is
        // disposed, which is when isConfirmed becomes meaningful.
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    public void showUnits(List<CheckUnit> listPanel) {
        confirmed = false;
        // The caller's list itself is kept, so later changes to that list are seen by the OK and
        // auto-fill buttons.
        units = listPanel;
        contentPanel.removeAll();
        int panelHeight = 0;
        for (CheckUnit unit : listPanel) {
            unit.setParentDialog(this);
            contentPanel.add(unit.getPanel());
            // Summed preferred heights become the content panel's scrollable height: three panels
            // of 50 px give 150, then 180 with the 30 px margin added below.
            panelHeight += (int) Math.round(unit.getPanel().getPreferredSize().getHeight());
        }
        // Width is the panel's current preferred width, 700 from initComponents on first use, or
        // the width set by the previous call.
        int panelWidth = (int) Math.round(contentPanel.getPreferredSize().getWidth());
        contentPanel.setPreferredSize(new Dimension(panelWidth, panelHeight + 30));
        // Revalidating after the children are swapped lets the scroll pane pick up the new
        // preferred size and adjust its scrollbars.
        scrollPane.validate();
        scrollPane.repaint();

    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        contentPanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        autoFillButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setPreferredSize(new java.awt.Dimension(755, 600));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        scrollPane.setMinimumSize(new java.awt.Dimension(740, 100));
        scrollPane.setPreferredSize(new java.awt.Dimension(740, 100));

        contentPanel.setMinimumSize(new java.awt.Dimension(700, 55));
        contentPanel.setPreferredSize(new java.awt.Dimension(700, 55));
        scrollPane.setViewportView(contentPanel);

        getContentPane().add(scrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 720, 480));

        messageLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
        messageLabel.setText("Найденные ошибки при проведении анализа карты");
        getContentPane().add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 450, 20));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 530, 240, -1));

        autoFillButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        autoFillButton.setText("Проставить данные автоматически");
        autoFillButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAutoFillClicked(evt);
            }
        });
        getContentPane().add(autoFillButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 10, 270, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every unit is saved before the flag is set and the dialog disposed, so a caller that sees
     * isConfirmed true knows each save call returned.
     */
    private void onOkClicked(java.awt.event.ActionEvent evt) {
        for (CheckUnit unit : units) {
            unit.save();
        }
        confirmed = true;
        dispose();
    }

    /**
     * Only asks each unit to preselect a level; nothing is saved and the dialog stays open until
     * OK is pressed.
     */
    private void onAutoFillClicked(java.awt.event.ActionEvent evt) {
        for (CheckUnit unit : units) {
            unit.preselectLevel();
        }
    }
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton autoFillButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
