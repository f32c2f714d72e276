/*
 * Modal form for one blood cholesterol reading: a test date, a numeric value shown beside a unit
 * supplied by the caller, and a medication checkbox. The caller builds it with the unit text and
 * then calls show. That call can restore earlier input from a saved string, sets the title and
 * date, and blocks until the window closes. Afterwards the caller checks isConfirmed and reads
 * getDate, getResultText and getComment. getComment passes the whole dialog to FormSerializer, so
 * its string can later be handed back to show.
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

public class CholesterolDialog extends JDialog implements ConsultationView {

    private boolean confirmed;

    /**
     * The unit argument replaces the label's default text. The filter is installed only after
     * initComponents because valueField does not exist before then, and the cast holds because a
     * JTextField's default document is a PlainDocument.
     */
    public CholesterolDialog(String unitName) {
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        unitLabel.setText(unitName);
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
        ((AbstractDocument) valueField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
    }

    @Override
    public void show(String stringPanel, Date date, String titleName) {
        // Saved input is restored first, so a non-null title or date passed in here takes
        // precedence over restored values.
        if (stringPanel != null && !stringPanel.isEmpty()) {
            FormSerializer.restoreComponents(this, stringPanel);
        }
        if (titleName != null) {
            titleLabel.setText(titleName);
        }
        // Three cases: a given date always wins; with no date and an empty field, today's date is
        // used; with no date but a field already filled, for example by the restore above, that
        // date is kept.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        }else if (date != null) {
            dateField.setDateValue(date);
        }
        // The dialog is modal, so this call does not return until OK or the close button disposes
        // it.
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
     * Joins the value, a space and the unit label, so "5.2" with unit "ммоль/л" gives "5.2
     * ммоль/л". An empty field yields "" with no unit, and the checkbox state never appears here.
     */
    @Override
    public String getResultText() {
        if (valueField.getText().isEmpty()) {
            return "";
        }
        return valueField.getText() + " " + unitLabel.getText();
    }

    /**
     * True only after OK was pressed; closing the window with its close button leaves it false.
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

        // A title-bar close disposes the dialog without setting confirmed, which is how callers
        // tell a cancel from OK.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // AbsoluteConstraints take x, y, width and height in pixels, and -1 for a size means the
        // component's preferred size.
        panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Уровень холестерин крови");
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
        // The html wrapper lets the long caption wrap onto two lines inside its 330 by 40 area.
        drugsCheckBox.setText("<html>Принимает гиполипидемические лекарственные препараты<html>");
        drugsCheckBox.setName("DRUGS");
        panel.add(drugsCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 330, 40));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Minimum and maximum both equal the preferred size, so the width is fixed at 354 pixels,
        // while the height starts at 214 and may grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(panel, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(panel, GroupLayout.DEFAULT_SIZE, 214, Short.MAX_VALUE)
        );

        // pack must come after all components and the layout are set, since it sizes the window
        // from their preferences.
        pack();
    }

    /**
     * The flag is set before dispose because dispose ends the modal wait in show, and the caller
     * reads isConfirmed right after that.
     */
    private void onOkClicked(ActionEvent evt) {
        confirmed = true;
        dispose();
    }

    /**
     * Delegates date picking to SOptionPane, passing this dialog as parent and the field to fill.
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
