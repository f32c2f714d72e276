/*
 * Modal dialog that records one dated numeric reading, with a fixed unit label shown beside the
 * value. Typing into the value field passes through a NumericDocumentFilter. getResultText joins
 * the value with the unit label's text, or returns an empty string when no value was entered. As
 * in the sibling dialogs, show restores serialized component state, applies the title and date,
 * and blocks until the dialog is dismissed. The getters and isConfirmed then report what was
 * entered, and only the OK button sets confirmed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

public class IntraocularPressureDialog extends JDialog implements ConsultationView {

    /**
     * Starts false; only onOkClicked sets it, so a window close is reported as not confirmed.
     */
    private boolean confirmed;
    private JButton calendarButton;
    private JButton okButton;
    private JLabel valueLabel;
    private JLabel dateLabel;
    private JPanel contentPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JLabel unitLabel;
    private SDataTextField dateField;
    private JTextField valueField;

    /**
     * The document filter is attached after initComponents because the value field exists only
     * from then on. It is attached in the constructor, so it is in place before show restores
     * state or the user types.
     */
    public IntraocularPressureDialog() {
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
        ((AbstractDocument) valueField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
    }

    @Override
    public void show(String state, Date date, String title) {
        // State is restored before the date logic, so the date check sees a restored date and an
        // explicit date can override it.
        if (state != null && !state.isEmpty()) {
            FormSerializer.restoreComponents(this, state);
        }
        if (title != null) {
            titleLabel.setText(title);
        }
        // Today's date fills the field only when no date is passed and the field is still empty; a
        // non-null date always wins; otherwise the restored date stays.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        } else if (date != null) {
            dateField.setDateValue(date);
        }
        // Blocks until the modal dialog is disposed by OK or a window close.
        setVisible(true);
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        // Serialized component state in the same form show takes as its state argument.
        return FormSerializer.serializeComponents(this);
    }

    @Override
    public String getResultText() {
        // An empty value yields an empty string rather than a bare unit. Example: a value of 18
        // gives "18", a space, then the unit label's text.
        if (valueField.getText().isEmpty()) {
            return "";
        }
        return valueField.getText() + " " + unitLabel.getText();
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
        topSeparator = new JSeparator();
        dateField = new SDataTextField();
        calendarButton = new JButton();
        dateLabel = new JLabel();
        valueLabel = new JLabel();
        valueField = new JTextField();
        unitLabel = new JLabel();

        // Closing the window disposes the dialog without setting confirmed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        //======== contentPanel ========
        contentPanel.setLayout(new AbsoluteLayout());

        //---- titleLabel ----
        titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        titleLabel.setText("\u0412\u043d\u0443\u0442\u0440\u0438\u0433\u043b\u0430\u0437\u043d\u043e\u0435 \u0434\u0430\u0432\u043b\u0435\u043d\u0438\u0435");
        titleLabel.setName("TITLE");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 0, 300, 30));
        contentPanel.add(bottomSeparator, new AbsoluteConstraints(10, 110, 330, 11));

        //---- okButton ----
        okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        okButton.setText("\u0413\u043e\u0442\u043e\u0432\u043e");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOkClicked(e);
            }
        });
        contentPanel.add(okButton, new AbsoluteConstraints(190, 120, 150, -1));
        contentPanel.add(topSeparator, new AbsoluteConstraints(10, 30, 330, 11));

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

        //---- valueLabel ----
        valueLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        valueLabel.setText("\u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435");
        contentPanel.add(valueLabel, new AbsoluteConstraints(10, 80, 70, 20));

        //---- valueField ----
        valueField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        valueField.setName("VALUE");
        contentPanel.add(valueField, new AbsoluteConstraints(80, 80, 120, -1));

        //---- unitLabel ----
        unitLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        unitLabel.setText("\u043c\u043c. \u0440\u0442. \u0441\u0442.");
        // getResultText reads the unit from this label, so changing its text also changes the
        // result string.
        contentPanel.add(unitLabel, new AbsoluteConstraints(210, 80, 100, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both dimensions are fixed at the preferred 354 by 151, so unlike the other dialogs here
        // this panel does not stretch horizontally.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE));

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
