/*
 * Modal dialog that records a consultation's date and result text. The caller invokes show, which
 * can first restore earlier form state from a serialized string, then sets the title and date and
 * blocks until the dialog closes. Afterwards the caller reads isConfirmed, getDate, getResultText
 * and getComment. getComment serializes the whole form, so its string can be passed back to show
 * later to refill the dialog.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

public class ConsultationDialog extends JDialog implements ConsultationView {

    private JButton calendarButton;
    private JLabel titleLabel;
    private JSeparator headerSeparator;
    private JLabel dateLabel;
    private SDataTextField dateField;
    private JScrollPane resultScrollPane;
    private JTextArea resultArea;
    private JLabel resultLabel;
    private JSeparator bottomSeparator;
    private JButton okButton;
    private JPanel contentPanel;
    /**
     * Starts false and only onOkClicked sets it true, so closing the window any other way leaves
     * it false.
     */
    private boolean confirmed;

    public ConsultationDialog() {
        // The dialog is modal and owned by the main frame, so setVisible(true) in show does not
        // return until the dialog is disposed.
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
    }

    @Override
    public void show(String stringPanel, Date date, String titleName) {
        // Restore runs before the date logic, so a date loaded from the saved state is kept unless
        // an explicit date overrides it.
        if (stringPanel != null && !stringPanel.isEmpty()) {
            FormSerializer.restoreComponents(this, stringPanel);
        }
        if (titleName != null) {
            titleLabel.setText(titleName);
        }
        // A given date always wins. With a null date, an empty field gets today, while a date
        // already restored from the saved state is left as it is.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        } else if (date != null) {
            dateField.setDateValue(date);
        }
        // Blocks here because the dialog is modal, and returns after the Done button or the window
        // close disposes it.
        setVisible(true);
    }

    @Override
    public String getResultText() {
        return resultArea.getText();
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        // Returns the serialized form even when the dialog was not confirmed, so callers should
        // check isConfirmed first.
        return FormSerializer.serializeComponents(this);
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    private void initComponents() {

        contentPanel = new JPanel();
        titleLabel = new JLabel();
        bottomSeparator = new JSeparator();
        okButton = new JButton();
        headerSeparator = new JSeparator();
        dateField = new SDataTextField();
        calendarButton = new JButton();
        dateLabel = new JLabel();
        resultScrollPane = new JScrollPane();
        resultArea = new JTextArea();
        resultLabel = new JLabel();

        // Disposing on close ends the modal wait in show without setting confirmed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        contentPanel.setLayout(new AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Консультирование");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 0, 370, 30));
        contentPanel.add(bottomSeparator, new AbsoluteConstraints(10, 250, 530, 11));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        // A width of -1 tells AbsoluteLayout to use the button's preferred width.
        contentPanel.add(okButton, new AbsoluteConstraints(300, 260, 240, -1));
        contentPanel.add(headerSeparator, new AbsoluteConstraints(10, 30, 530, 11));

        dateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        dateField.setName("DATE_GIVE"); // NOI18N
        contentPanel.add(dateField, new AbsoluteConstraints(120, 40, 80, -1));

        calendarButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        calendarButton.setPreferredSize(new Dimension(23, 23));
        calendarButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCalendarClicked(evt);
            }
        });
        // Both sizes are -1, so the 23x23 preferred size set above decides the button's bounds.
        contentPanel.add(calendarButton, new AbsoluteConstraints(200, 39, -1, -1));

        dateLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateLabel.setText("Дата проведения");
        contentPanel.add(dateLabel, new AbsoluteConstraints(10, 40, 110, 20));

        resultScrollPane.setPreferredSize(new java.awt.Dimension(300, 88));

        resultArea.setColumns(20);
        resultArea.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        resultArea.setLineWrap(true);
        resultArea.setRows(5);
        resultArea.setWrapStyleWord(true);
        resultArea.setName("TEXTFIELD"); // NOI18N
        resultScrollPane.setViewportView(resultArea);

        contentPanel.add(resultScrollPane, new AbsoluteConstraints(10, 100, 530, 140));

        resultLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        resultLabel.setText("Результат");
        contentPanel.add(resultLabel, new AbsoluteConstraints(10, 80, 110, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
            );
        // The vertical size is fixed at 294 pixels, so only the width can stretch.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 294, GroupLayout.PREFERRED_SIZE)
            );

        // Packing here sizes the dialog before the constructor centers it on the main frame.
        pack();
    }

    private void onOkClicked(ActionEvent evt) {
        // The flag is set before dispose, so it already holds when the blocked show call returns.
        confirmed = true;
        dispose();
    }

    private void onCalendarClicked(ActionEvent evt) {
        // Opens a date picker owned by this dialog and writes the chosen date into dateField.
        SOptionPane.setDateFromCalendarInField(this, dateField);
    }

}
