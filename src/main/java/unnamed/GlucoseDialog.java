/*
 * Modal form for one blood glucose reading: a test date, a numeric value with a caller-supplied
 * unit, and a medication checkbox. Construction fixes the unit and installs the numeric filter.
 * show optionally restores saved input, applies the title and date, and blocks while the dialog is
 * open. When it returns, isConfirmed shows whether OK was used, and getDate, getResultText and
 * getComment read the components. getComment's string from FormSerializer is the same kind that
 * show accepts for restoring.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

public class GlucoseDialog extends JDialog implements ConsultationView {

    private boolean confirmed;

    /**
     * The filter goes on valueField's document only after initComponents has created the field.
     * The AbstractDocument cast relies on the default PlainDocument of a JTextField.
     */
    public GlucoseDialog(String unitName) {
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        unitLabel.setText(unitName);
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
        ((AbstractDocument) valueField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
    }

    @Override
    public void show(String stringPanel, Date date, String titleName) {
        // Restoring happens before the title and date are applied, so explicit arguments override
        // anything the saved string set.
        if (stringPanel != null && !stringPanel.isEmpty()) {
            FormSerializer.restoreComponents(this, stringPanel);
        }
        if (titleName != null) {
            titleLabel.setText(titleName);
        }
        // A non-null date is always applied. A null date falls back to today only when the field
        // is still empty, so a date restored from the saved string survives.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        }else if (date != null) {
            dateField.setDateValue(date);
        }
        // Modal setVisible blocks here until the dialog is disposed, either by OK or by the
        // window's close button.
        setVisible(true);
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        return FormSerializer.serializeComponents(this);
    }

    /**
     * For "6.1" and unit "ммоль/л" this returns "6.1 ммоль/л". An empty value gives "" rather than
     * a bare unit, and the checkbox is not reported here.
     */
    @Override
    public String getResultText() {
        if (valueField.getText().isEmpty()) {
            return "";
        }
        return valueField.getText() + " " + unitLabel.getText();
    }

    /**
     * Only onOkClicked sets this, so a window closed by its close button reports false.
     */
    @Override
    public boolean isConfirmed() {
        return confirmed;
    }


    private void initComponents() {

        panel = new JPanel();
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
        drugsCheckBox = new JCheckBox();

        // Disposing on close ends the modal wait in show without marking the dialog confirmed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Each AbsoluteConstraints gives x, y, width and height, and -1 width or height falls back
        // to the preferred size.
        panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Уровень глюкозы крови");
        titleLabel.setName("TITLE");
        panel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 300, 30));
        panel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 330, 11));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        panel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 180, 150, -1));
        panel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 330, 11));

        dateField.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateField.setName("DATE_GIVE");
        panel.add(dateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 40, 80, -1));

        calendarButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar.png")));
        calendarButton.setPreferredSize(new Dimension(23, 23));
        calendarButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCalendarClicked(evt);
            }
        });
        panel.add(calendarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 39, -1, -1));

        dateLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateLabel.setText("Дата проведения");
        panel.add(dateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 110, 20));

        valueLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        valueLabel.setText("Значение");
        panel.add(valueLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 70, 20));

        valueField.setFont(new java.awt.Font("Tahoma", 0, 12));
        valueField.setName("VALUE");
        panel.add(valueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 80, 120, -1));

        unitLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        unitLabel.setText("ммоль/л");
        panel.add(unitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 60, 20));

        drugsCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        // The html tags make the label wrap within its 330 by 40 bounds instead of being cut off.
        drugsCheckBox.setText("<html>Принимает гипогликемические лекарственные препараты<html>");
        drugsCheckBox.setName("DRUGS");
        panel.add(drugsCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 330, 40));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Setting PREFERRED_SIZE as both limits fixes the width at 354 pixels; the height starts
        // at 214 and can stretch.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(panel, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(panel, GroupLayout.DEFAULT_SIZE, 214, Short.MAX_VALUE)
        );

        // Called last so the window is sized from the finished layout.
        pack();
    }

    /**
     * Set the flag before dispose, because dispose releases the modal show call and the caller
     * then reads isConfirmed.
     */
    private void onOkClicked(ActionEvent evt) {
        confirmed = true;
        dispose();
    }

    /**
     * Opens SOptionPane's calendar helper with this dialog and the date field.
     */
    private void onCalendarClicked(ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(this, dateField);
    }

    private JButton calendarButton;
    private JButton okButton;
    private JCheckBox drugsCheckBox;
    private JLabel valueLabel;
    private JLabel dateLabel;
    private JPanel panel;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JLabel titleLabel;
    private JLabel unitLabel;
    private SDataTextField dateField;
    private JTextField valueField;

}
