/*
 * Modal dialog that records a dated result chosen from a fixed drop-down list. The list's first
 * entry is a single space, so an untouched form returns that one-space string from getResultText
 * rather than an empty one. The ConsultationView flow matches the sibling dialogs: show restores
 * serialized component state, sets the title and date, then blocks until the dialog is dismissed.
 * getDate, getComment, getResultText and isConfirmed then read the outcome, and only the OK button
 * sets confirmed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

public class OccultBloodDialog extends JDialog implements ConsultationView {

    /**
     * False until OK is pressed; a window close disposes the dialog without changing it.
     */
    private boolean confirmed;
    private JButton calendarButton;
    private JButton okButton;
    private JComboBox<String> resultComboBox;
    private JLabel resultLabel;
    private JLabel dateLabel;
    private JPanel contentPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private SDataTextField dateField;

    /**
     * Same order as the sibling dialogs: restore state, then title, then date, then block in
     * setVisible until the modal dialog is disposed.
     */
    @Override
    public void show(String state, Date date, String title) {
        if (state != null && !state.isEmpty()) {
            FormSerializer.restoreComponents(this, state);
        }
        if (title != null) {
            titleLabel.setText(title);
        }
        // No date argument and an empty field gives today's date; a non-null date replaces the
        // field; no date argument with a restored date keeps the restored one.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        } else if (date != null) {
            dateField.setDateValue(date);
        }
        setVisible(true);
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        // The returned string is what show accepts as state to rebuild this form.
        return FormSerializer.serializeComponents(this);
    }

    @Override
    public String getResultText() {
        // A DefaultComboBoxModel built from a non-empty array selects its first item, so before
        // any choice this returns the single-space entry; otherwise it returns the chosen item's
        // text unchanged.
        return resultComboBox.getSelectedItem().toString();
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Modal and owned by the main frame; initComponents packs the dialog before centring, so
     * setLocationRelativeTo uses its real size.
     */
    public OccultBloodDialog() {
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
    }

    private void initComponents() {

        contentPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        okButton = new JButton();
        bottomSeparator = new JSeparator();
        dateField = new SDataTextField();
        calendarButton = new JButton();
        dateLabel = new JLabel();
        resultLabel = new JLabel();
        resultComboBox = new JComboBox<>();

        // A window close disposes the dialog without setting confirmed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        //======== contentPanel ========
        contentPanel.setLayout(new AbsoluteLayout());

        //---- titleLabel ----
        titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        titleLabel.setText("\u041a\u0430\u043b \u043d\u0430 \u0441\u043a\u0440\u044b\u0442\u0443\u044e \u043a\u0440\u043e\u0432\u044c");
        titleLabel.setName("TITLE");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 0, 300, 30));
        contentPanel.add(topSeparator, new AbsoluteConstraints(10, 110, 300, 11));

        //---- okButton ----
        okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        okButton.setText("\u0413\u043e\u0442\u043e\u0432\u043e");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOkClicked(e);
            }
        });
        contentPanel.add(okButton, new AbsoluteConstraints(160, 120, 150, -1));
        contentPanel.add(bottomSeparator, new AbsoluteConstraints(10, 30, 300, 11));

        //---- dateField ----
        dateField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        dateField.setName("DATE_GIVE");
        contentPanel.add(dateField, new AbsoluteConstraints(120, 40, 80, -1));

        //---- calendarButton ----
        calendarButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar.png")));
        calendarButton.setPreferredSize(new Dimension(23, 23));
        calendarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCalendarClicked(e);
            }
        });
        contentPanel.add(calendarButton, new AbsoluteConstraints(200, 39, -1, -1));

        //---- dateLabel ----
        dateLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        dateLabel.setText("\u0414\u0430\u0442\u0430 \u043f\u0440\u043e\u0432\u0435\u0434\u0435\u043d\u0438\u044f");
        contentPanel.add(dateLabel, new AbsoluteConstraints(10, 40, 110, 20));

        //---- resultLabel ----
        resultLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        resultLabel.setText("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442");
        contentPanel.add(resultLabel, new AbsoluteConstraints(10, 80, 70, 20));

        //---- resultComboBox ----
        resultComboBox.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // Index 0 is a single space standing for no choice yet, followed by the two outcomes; the
        // selected string is what getResultText returns.
        resultComboBox.setModel(new DefaultComboBoxModel<>(new String[]{" ", "Отрицательный", "Положительный"}));
        resultComboBox.setName("EXCREMENT");
        contentPanel.add(resultComboBox, new AbsoluteConstraints(90, 80, 210, -1));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Stretches horizontally from a preferred width of 315 and stays fixed at 152 high.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE));

        pack();
    }

    /**
     * confirmed is set before dispose, so the caller sees true once show returns.
     */
    private void onOkClicked(ActionEvent evt) {
        confirmed = true;
        dispose();
    }

    private void onCalendarClicked(ActionEvent evt) {
        // Opens the calendar picker owned by this dialog and writes the chosen date into the date
        // field.
        SOptionPane.setDateFromCalendarInField(this, dateField);
    }
}
