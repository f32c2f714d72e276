/*
 * A modal wait dialog showing two centred plain text lines, sized by a fixed-height panel and
 * without a working close button.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class WaitDialog extends JDialog {
    private JLabel waitLabel;
    private JLabel infoLabel;
    private JPanel panel;

    public WaitDialog(JFrame parent) {
        // Modal, so setVisible(true) blocks its caller until code hides or disposes the dialog.
        super(parent, true);
        initComponents();
        // Centring comes after initComponents because pack has by then set the size it needs.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        panel = new JPanel();
        waitLabel = new JLabel();
        infoLabel = new JLabel();
        // The window's close button does nothing, so only code can end the wait.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        panel.setMinimumSize(new Dimension(330, 40));
        panel.setPreferredSize(new Dimension(330, 40));
        panel.setLayout(new AbsoluteLayout());
        waitLabel.setFont(new Font("Tahoma", 0, 12));
        waitLabel.setHorizontalAlignment(0);
        waitLabel.setText("Пожалуйста подождите");
        // Absolute positions: the info line at y 10 sits above the wait line at y 40, each 330
        // wide and 20 high.
        panel.add(waitLabel, new AbsoluteConstraints(0, 40, 330, 20));
        infoLabel.setFont(new Font("Tahoma", 0, 12));
        infoLabel.setHorizontalAlignment(0);
        infoLabel.setText("Программа производит загрузку диспансерной карты");
        panel.add(infoLabel, new AbsoluteConstraints(0, 10, 330, 20));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, -2, 70, -2)
        );
        pack();
    }
}
