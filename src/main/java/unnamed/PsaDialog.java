/*
 * Modal dialog for entering one numeric lab value with a date, under a title and unit label that
 * the caller sets. The constructor fixes the unit and installs NumericDocumentFilter on the value
 * field. show restores any saved form state, applies the title and date, and blocks until OK or
 * close. Afterwards the caller reads isConfirmed, getDate, getComment (the serialized form) and
 * getResultText (value plus unit).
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

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

/**
 * Dialog for PSA analysis.
 */
public class PsaDialog extends JDialog implements ConsultationView {

    /**
     * True only after OK is pressed. Closing the window leaves it false.
     */
    private boolean confirmed;

    /**
     * Constructor.
     *
     * @param unitName Measurement unit name.
     */
    public PsaDialog(String unitName) {
        super(MainFrameHolder.getMainFrame(), true);
        // Must run first so that unitLabel and valueField exist before the next lines set the unit
        // text and install NumericDocumentFilter on the value field's document, through which
        // every later edit passes.
        initComponents();
        // Replaces the default unit text set in initComponents. getResultText appends this text to
        // the value.
        unitLabel.setText(unitName);
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
        ((AbstractDocument) valueField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
    }

    /**
     * Shows the dialog with given parameters.
     *
     * @param stringPanel Serialized panel data.
     * @param date Date of the event.
     * @param titleName Title of the dialog.
     */
    @Override
    public void show(String stringPanel, Date date, String titleName) {
        // Restoring runs before the title and date steps, so a non-null title or date passed here
        // overrides the restored one.
        if ((stringPanel != null) && (!stringPanel.isEmpty())) {
            FormSerializer.restoreComponents(this, stringPanel);
        }
        // titleLabel is named "TITLE", so it may come back from the restore. A null titleName
        // keeps that restored or default text.
        if (titleName != null) {
            titleLabel.setText(titleName);
        }
        // A given date always wins. With no date, today fills only an empty field, so a restored
        // date survives.
        if ((date == null) && (dateField.isEmpty())) {
            dateField.setDateValue(new Date());
        } else if (date != null) {
            dateField.setDateValue(date);
        }
        // Blocks because the dialog is modal. It returns once onOkClicked or the window close
        // disposes it.
        setVisible(true);
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        // Produces the string that show later passes to FormSerializer.restoreComponents to
        // rebuild this form.
        return FormSerializer.serializeComponents(this);
    }

    @Override
    public String getResultText() {
        // An empty value gives an empty string, so no unit shows alone. For example, "4.2" gives
        // "4.2 " followed by the unit label text.
        return (valueField.getText().isEmpty()) ? "" : valueField.getText() + " " + unitLabel.getText();
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        panel = new JPanel();
        titleLabel = new JLabel();
        separator = new JSeparator();
        okButton = new JButton();
        separator2 = new JSeparator();
        dateField = new SDataTextField();
        calendarButton = new JButton();
        dateLabel = new JLabel();
        valueLabel = new JLabel();
        valueField = new JTextField();
        unitLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Простатспецифический антиген");
        // Naming the label lets the serializer store and restore the title along with the other
        // named fields.
        titleLabel.setName("TITLE");
        panel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 300, 30));
        panel.add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 330, 11));

        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        panel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 120, 150, -1));
        panel.add(separator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 330, 11));

        dateField.setFont(new Font("Tahoma", 0, 12));
        dateField.setName("DATE_GIVE");
        panel.add(dateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 40, 80, -1));

        calendarButton.setIcon(new ImageIcon(
                getClass().getResource("/resources/images/calendar.png")));
        calendarButton.setPreferredSize(new Dimension(23, 23));
        calendarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCalendarClicked(evt);
            }
        });
        panel.add(calendarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 39, -1, -1));

        dateLabel.setFont(new Font("Tahoma", 0, 12));
        dateLabel.setText("Дата проведения");
        panel.add(dateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 110, 20));

        valueLabel.setFont(new Font("Tahoma", 0, 12));
        valueLabel.setText("Значение");
        panel.add(valueLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 70, 20));

        valueField.setFont(new Font("Tahoma", 0, 12));
        // "VALUE" is the key under which this field's text is saved in the serialized form.
        valueField.setName("VALUE");
        panel.add(valueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 80, 120, -1));

        unitLabel.setFont(new Font("Tahoma", 0, 12));
        // This default is shown only until the constructor overwrites it with the caller's unit
        // name.
        unitLabel.setText("нг/мл");
        panel.add(unitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 60, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(panel, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(panel, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }//GEN-END:initComponents

    private void onOkClicked(ActionEvent evt) {//GEN-FIRST:event_onOkClicked
        // The value is not checked before confirming, so a confirmed dialog can still have an
        // empty value and an empty result text.
        confirmed = true;
        dispose();
    }//GEN-LAST:event_onOkClicked

    private void onCalendarClicked(ActionEvent evt) {//GEN-FIRST:event_onCalendarClicked
        SOptionPane.setDateFromCalendarInField(this, dateField);
    }//GEN-LAST:event_onCalendarClicked

    // Variables declaration - do not modify
    private JButton calendarButton;

    private JButton okButton;

    private JLabel valueLabel;

    private JLabel dateLabel;

    private JPanel panel;

    private JSeparator separator;

    private JSeparator separator2;

    private JLabel titleLabel;

    private JLabel unitLabel;

    private SDataTextField dateField;

    private JTextField valueField;
    // End of variables declaration//GEN-END:variables
}
