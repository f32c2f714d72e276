/*
 * Modal dialog that records a body-measurement entry: a date, weight, height and waist, plus a
 * read-only BMI field. The BMI is recomputed from weight and height whenever either of those
 * fields loses focus or receives Enter. Callers use ConsultationView. show restores saved
 * component state, applies the title and date, then blocks because the dialog is modal. After it
 * returns, getResultText, getDate, getComment and isConfirmed read what was entered. The string
 * getComment returns is the same serialized form show accepts as its state argument, and only the
 * OK button sets confirmed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

public class AnthropometryDialog extends JDialog implements ConsultationView {

    /**
     * Starts false and becomes true only in onOkClicked; closing the window disposes the dialog
     * without touching it, which is how callers tell OK from cancel.
     */
    private boolean confirmed;
    private JButton calendarButton;
    private JButton okButton;
    private JLabel bmiLabel;
    private JLabel weightLabel;
    private JLabel heightLabel;
    private JLabel waistLabel;
    private JLabel dateLabel;
    private JPanel contentPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private SDataTextField dateField;
    private JTextField growthField;
    private JTextField bmiField;
    private JTextField waistField;
    private JTextField weightField;

    /**
     * Owned by the main frame and modal, so show blocks in setVisible until the dialog is
     * disposed; initComponents ends with pack, which gives the dialog its real size before
     * setLocationRelativeTo centres it.
     */
    public AnthropometryDialog() {
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
    }

    @Override
    public void show(String state, Date date, String title) {
        // Saved state is restored first, so the date check below sees any restored date and an
        // explicit date argument can still override it.
        if (state != null && !state.isEmpty()) {
            FormSerializer.restoreComponents(this, state);
        }
        if (title != null) {
            titleLabel.setText(title);
        }
        // Three cases: with no date argument and an empty field, today's date is filled in; a
        // non-null date always replaces the field; with no date argument and a restored date, the
        // restored value is kept.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        } else if (date != null) {
            dateField.setDateValue(date);
        }
        // Returns only after OK or a window close disposes the modal dialog, so the caller reads
        // results right after this call.
        setVisible(true);
    }

    @Override
    public String getResultText() {
        // Each non-empty field is appended as label, value and unit followed by this separator, in
        // the fixed order BMI, weight, height, waist; empty fields are left out rather than shown
        // blank.
        String ident = ", ";
        StringBuilder txt = new StringBuilder();
        if (!bmiField.getText().isEmpty()) {
            txt.append("ИМТ: ").append(bmiField.getText()).append(ident);
        }
        if (!weightField.getText().isEmpty()) {
            txt.append("Вес: ").append(weightField.getText()).append(" кг").append(ident);
        }
        if (!growthField.getText().isEmpty()) {
            txt.append("Рост: ").append(growthField.getText()).append(" см").append(ident);
        }
        if (!waistField.getText().isEmpty()) {
            txt.append("Окружность талии: ").append(waistField.getText()).append(" см").append(ident);
        }

        // Every part ends with the separator, so the last one is cut off. Example: only weight 70
        // and waist 90 filled gives the weight part and the waist part joined by one ", " with
        // nothing trailing; with all four fields empty the result is the empty string.
        String res = txt.toString();
        if (!res.isEmpty() && res.endsWith(ident)) {
            res = res.substring(0, res.length() - ident.length());
        }
        return res;
    }

    @Override
    public Date getDate() {
        // Reads the field as it stands now, whether the date was set by show, typed by hand or
        // picked from the calendar.
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        // Returns the serialized state of the dialog's components, not free text; passing this
        // string back into show as its state restores the form.
        return FormSerializer.serializeComponents(this);
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Overwrites the BMI field from the current weight and height fields each time. The helper is
     * given the text fields themselves, not parsed numbers, so whatever it returns for blank or
     * non-numeric input is displayed as is.
     */
    private void calculateBmi() {        
        bmiField.setText(GalretecUtils.calcBmi(weightField, growthField));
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
        weightField = new JTextField();
        weightLabel = new JLabel();
        heightLabel = new JLabel();
        growthField = new JTextField();
        waistField = new JTextField();
        waistLabel = new JLabel();
        bmiLabel = new JLabel();
        bmiField = new JTextField();

        // A window close disposes the dialog without setting confirmed, which isConfirmed reports
        // as false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        //======== contentPanel ========
        contentPanel.setLayout(new AbsoluteLayout());

        //---- titleLabel ----
        titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        titleLabel.setText("\u0410\u043d\u0442\u0440\u043e\u043f\u043e\u043c\u0435\u0442\u0440\u0438\u044f");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 0, 370, 30));
        contentPanel.add(topSeparator, new AbsoluteConstraints(10, 140, 410, 11));

        //---- okButton ----
        okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        okButton.setText("\u0413\u043e\u0442\u043e\u0432\u043e");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOkClicked(e);
            }
        });
        // AbsoluteConstraints take x, y, width and height; -1 keeps the component's preferred size
        // in that dimension.
        contentPanel.add(okButton, new AbsoluteConstraints(250, 150, 170, -1));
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

        //---- weightField ----
        weightField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        weightField.setName("WEIGHT");
        // Recomputing on focus loss as well as on Enter covers users who tab or click away without
        // pressing Enter.
        weightField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onWeightFocusLost(e);
            }
        });
        weightField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onWeightActionPerformed(e);
            }
        });
        contentPanel.add(weightField, new AbsoluteConstraints(80, 80, 60, -1));

        //---- weightLabel ----
        weightLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        weightLabel.setText("\u0412\u0435\u0441, \u043a\u0433");
        contentPanel.add(weightLabel, new AbsoluteConstraints(10, 80, 50, 20));

        //---- heightLabel ----
        heightLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        heightLabel.setText("\u0420\u043e\u0441\u0442, \u0441\u043c");
        contentPanel.add(heightLabel, new AbsoluteConstraints(10, 110, 60, 20));

        //---- growthField ----
        growthField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // Height feeds the BMI calculation through the same two triggers as weight, so changing
        // either value refreshes the result.
        growthField.setName("GROWTH");
        growthField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onGrowthFocusLost(e);
            }
        });
        growthField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onGrowthActionPerformed(e);
            }
        });
        contentPanel.add(growthField, new AbsoluteConstraints(80, 110, 60, -1));

        //---- waistField ----
        waistField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        waistField.setName("WAIST");
        // Waist has no listeners because it plays no part in the BMI calculation.
        contentPanel.add(waistField, new AbsoluteConstraints(350, 80, 60, -1));

        //---- waistLabel ----
        waistLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        waistLabel.setText("\u041e\u043a\u0440\u0443\u0436\u043d\u043e\u0441\u0442\u044c \u0442\u0430\u043b\u0438\u0438, \u0441\u043c");
        contentPanel.add(waistLabel, new AbsoluteConstraints(200, 80, 140, 20));

        //---- bmiLabel ----
        bmiLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        bmiLabel.setText("\u0418\u043d\u0434\u0435\u043a\u0441 \u043c\u0430\u0441\u0441\u044b \u0442\u0435\u043b\u0430");
        contentPanel.add(bmiLabel, new AbsoluteConstraints(210, 110, 120, 20));

        //---- bmiField ----
        bmiField.setEditable(false);
        bmiField.setBackground(new Color(255, 255, 255));
        bmiField.setFont(new Font("Tahoma", Font.BOLD, 12));
        bmiField.setName("IMT");
        contentPanel.add(bmiField, new AbsoluteConstraints(350, 110, 60, -1));

        // The content panel stretches horizontally from a preferred width of 430 and is fixed at
        // 183 high, enough for the OK button at y 150; pack then sizes the dialog to this layout.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE));

        pack();
    }

    /**
     * Sets confirmed before disposing, so the caller sees true once setVisible returns in show.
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

    private void onWeightFocusLost(FocusEvent evt) {
        calculateBmi();
    }

    private void onWeightActionPerformed(ActionEvent evt) {
        calculateBmi();
    }

    private void onGrowthFocusLost(FocusEvent evt) {
        calculateBmi();
    }

    private void onGrowthActionPerformed(ActionEvent evt) {
        calculateBmi();
    }
}
