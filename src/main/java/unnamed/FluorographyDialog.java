/*
 * Modal dialog that records a dated free-text description and follows the same ConsultationView
 * flow as the other dialogs here. show restores a saved component state, applies the title and
 * date, then blocks until the dialog is dismissed, after which the getters read the entered
 * values. The result text is the description exactly as typed, with no label or trimming.
 * getComment and show's state argument carry the same serialized form of the components, and
 * confirmed turns true only through the OK button.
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

public class FluorographyDialog extends JDialog implements ConsultationView {

    /**
     * False until OK is pressed; a window close disposes the dialog without setting it.
     */
    private boolean confirmed;
    private JButton calendarButton;
    private JButton okButton;
    private JLabel descriptionLabel;
    private JLabel dateLabel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private SDataTextField dateField;
    private JTextArea descriptionArea;

    /**
     * Modal and owned by the main frame; initComponents packs the dialog before centring, so
     * setLocationRelativeTo works with its real size.
     */
    public FluorographyDialog() {
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
    }

    @Override
    public void show(String state, Date date, String title) {
        // Restoring before the date logic lets a restored date survive when no date argument is
        // passed.
        if (state != null && !state.isEmpty()) {
            FormSerializer.restoreComponents(this, state);
        }
        if (title != null) {
            titleLabel.setText(title);
        }
        // Example: show(null, null, null) on a fresh dialog fills in today's date; show(state,
        // null, null) keeps the date restored from state; any non-null date replaces both.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        } else if (date != null) {
            dateField.setDateValue(date);
        }
        // Blocks here until OK or a window close disposes the modal dialog.
        setVisible(true);
    }

    @Override
    public String getResultText() {
        // Returns an empty string when nothing was typed; line breaks the user entered are kept.
        return descriptionArea.getText();
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        // The same serialized state string that show restores from its state argument.
        return FormSerializer.serializeComponents(this);
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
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
        scrollPane = new JScrollPane();
        descriptionArea = new JTextArea();
        descriptionLabel = new JLabel();

        // A window close disposes the dialog without setting confirmed, which reads as a cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        //======== contentPanel ========
        contentPanel.setLayout(new AbsoluteLayout());

        //---- titleLabel ----
        titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        titleLabel.setText("\u0424\u043b\u044e\u043e\u0440\u043e\u0433\u0440\u0430\u0444\u0438\u044f");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 0, 370, 30));
        contentPanel.add(topSeparator, new AbsoluteConstraints(10, 200, 410, 11));

        //---- okButton ----
        okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        okButton.setText("\u0413\u043e\u0442\u043e\u0432\u043e");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOkClicked(e);
            }
        });
        // A width of -1 in AbsoluteConstraints keeps the button's preferred width.
        contentPanel.add(okButton, new AbsoluteConstraints(250, 210, 170, -1));
        contentPanel.add(bottomSeparator, new AbsoluteConstraints(10, 30, 410, 11));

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

        //======== scrollPane ========
        scrollPane.setPreferredSize(new Dimension(300, 88));

        //---- descriptionArea ----
        descriptionArea.setColumns(20);
        descriptionArea.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // Word wrapping keeps long descriptions inside the 410-pixel-wide scroll pane instead of
        // scrolling sideways.
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(5);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setName("TEXTFIELD");
        scrollPane.setViewportView(descriptionArea);

        // The explicit 410 by 90 constraint overrides the scroll pane's 300 by 88 preferred size
        // set above.
        contentPanel.add(scrollPane, new AbsoluteConstraints(10, 100, 410, 90));

        //---- descriptionLabel ----
        descriptionLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        descriptionLabel.setText("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435");
        contentPanel.add(descriptionLabel, new AbsoluteConstraints(10, 80, 110, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE));
        // A fixed height of 243 leaves room below the description for the OK button placed at y
        // 210.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE));

        pack();
    }

    /**
     * confirmed is set before dispose, so the caller sees true as soon as show returns.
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
