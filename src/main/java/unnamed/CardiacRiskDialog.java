/*
 * Modal dialog that takes the systolic pressure and cholesterol values from a patient card, lets
 * the user pick a smoking status, and shows the percentage that RiskCalculator returns. A caller
 * constructs it with a card and calls show. show restores any saved form state, sets the date,
 * copies the two values from the card, computes the risk if the input is valid, and blocks until
 * the dialog closes. The caller then reads isConfirmed, getDate, getComment and getResultText. The
 * inner RiskValidator finds fields by their component names and runs on show, on each smoking
 * change and on OK.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JTextField;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

/**
 * Dialog for calculating cardiac risk.
 */
public class CardiacRiskDialog extends JDialog implements ConsultationView {

    /**
     * Set to true only by onOkClicked after validation passes. Closing the window any other way
     * disposes the dialog with this still false.
     */
    private boolean confirmed;

    /**
     * Supplies the exam panels for the pressure and cholesterol values, plus the person and
     * creation date for RiskCalculator. It is assigned after initComponents because only show and
     * updateRisk read it.
     */
    private GalretecCard card;

    public CardiacRiskDialog(GalretecCard card) {
        // Passing true makes the dialog modal, so the setVisible(true) call in show blocks the
        // caller until dispose runs.
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        this.card = card;
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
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
        // A null or empty string skips the restore, so the form keeps the defaults set in
        // initComponents.
        if ((stringPanel != null) && (!stringPanel.isEmpty())) {
            FormSerializer.restoreComponents(this, stringPanel);
        }
        // The three cases are: a given date always wins; with no date and an empty field (nothing
        // restored), today is used; with no date and a restored date, the restored one is kept.
        if ((date == null) && (dateField.isEmpty())) {
            dateField.setDateValue(new Date());
        } else if (date != null) {
            dateField.setDateValue(date);
        }

        // Runs after the restore, so the card's current values overwrite any restored pressure and
        // cholesterol. The card's first-step map must hold both keyed entries as FirstStep
        // objects, or the cast or the getExamPanel call fails.
        pressureField.setText(FormSerializer.getField("S_PRESSURE",
                ((FirstStep) card.getFirstStepMap().get("АД")).getExamPanel()));
        cholesterolField.setText(FormSerializer.getField("VALUE",
                ((FirstStep) card.getFirstStepMap().get("Холестерин")).getExamPanel()));

        // The risk is computed only when all three required fields are non-blank. Otherwise the
        // risk field keeps its restored or empty text, and the missing fields stay highlighted.
        if (validateInput() == null) {
            updateRisk();
        }

        // Must come last, because the modal setVisible call does not return until the dialog is
        // disposed.
        setVisible(true);
    }

    /**
     * Checks if required fields are filled.
     *
     * @return Error message or {@code null} if no errors.
     */
    public String validateInput() {
        // Clears the highlights from any earlier check first, so fields fixed since then no longer
        // show as errors.
        RiskValidator.resetBorders(this);
        // The constructor already runs the checks, so the result can be queried right away.
        RiskValidator ver = new RiskValidator(new ComponentsManager(this));
        if (ver.hasBasicErrors()) {
            ver.highlightBasicErrors(this);
            // Returns the combined text of every basic error found, which onOkClicked puts into
            // its message box.
            return ver.getAllErrors();
        }
        return null;
    }

    /**
     * Verifier for panel fields.
     */
    class RiskValidator extends FormValidator {
        /**
         * Kept so validateFields can read component text by name. It wraps this dialog, so lookups
         * find the names set in initComponents.
         */
        private final ComponentsManager components;

        /**
         * Constructor.
         *
         * @param comps Components manager.
         */
        public RiskValidator(ComponentsManager comps) {
            super(comps);
            components = comps;
            // Called in the constructor so the error list is complete before hasBasicErrors is
            // queried.
            validateFields();
        }

        /**
         * Validates fields.
         */
        private void validateFields() {
            // Each key must equal the setName value of a component in initComponents. Renaming a
            // component without updating it here makes that field's check look up a different
            // name.
            if (isBlank(components.getTextFromComponent("S_PRESSURE"))) {
                addBasicError("S_PRESSURE", "не введен уровень систолического давления");
            }
            if (isBlank(components.getTextFromComponent("CHOLESTEROL"))) {
                addBasicError("CHOLESTEROL", "не введен уровень холестерина");
            }
            // SMOKE names the combo box, so this check reads whatever text ComponentsManager
            // reports for the current selection.
            if (isBlank(components.getTextFromComponent("SMOKE"))) {
                addBasicError("SMOKE", "не выбрано отношение к курению");
            }
        }
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        return FormSerializer.serializeComponents(this);
    }

    @Override
    public String getResultText() {
        // An empty risk field gives an empty string instead of a bare "%". For example, a risk
        // text of "7" yields "7%".
        if (riskField.getText().isEmpty()) {
            return "";
        } else {
            return riskField.getText() + "%";
        }
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        panel = new JPanel();
        headerLabel = new JLabel();
        separator = new JSeparator();
        okButton = new JButton();
        separator2 = new JSeparator();
        dateField = new SDataTextField();
        calendarButton = new JButton();
        dateLabel = new JLabel();
        titleLabel = new JLabel();
        systolicLabel = new JLabel();
        pressureField = new JTextField();
        smokeLabel = new JLabel();
        cholesterolField = new JTextField();
        riskField = new JTextField();
        cholesterolLabel = new JLabel();
        smokeBox = new JComboBox<String>();

        // With DISPOSE_ON_CLOSE, closing the window ends the modal show call and leaves confirmed
        // false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel.setFont(new Font("Tahoma", 0, 14));
        headerLabel.setText("Относительный сердечно-сосудистый риск");
        panel.add(headerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 450, 30));
        panel.add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 450, 11));

        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        panel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 190, 170, -1));
        panel.add(separator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 450, 11));

        dateField.setFont(new Font("Tahoma", 0, 12));
        // This name and the others set below are the keys that RiskValidator and ComponentsManager
        // use to find the fields.
        dateField.setName("DATE_GIVE");
        panel.add(dateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 40, 80, -1));

        calendarButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar.png")));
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

        titleLabel.setFont(new Font("Tahoma", 1, 12));
        titleLabel.setText("Относительный сердечно-сосудистый риск");
        panel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 290, 20));

        systolicLabel.setFont(new Font("Tahoma", 0, 12));
        systolicLabel.setText("Систолическое АД, мм.рт.ст.");
        panel.add(systolicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 180, 20));

        // Read-only because show refills it from the card each time. The white background keeps it
        // looking like an ordinary input.
        pressureField.setEditable(false);
        pressureField.setBackground(new Color(255, 255, 255));
        pressureField.setFont(new Font("Tahoma", 0, 12));
        pressureField.setName("S_PRESSURE");
        pressureField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onPressureFocusLost(evt);
            }
        });
        pressureField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPressureAction(evt);
            }
        });
        panel.add(pressureField, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 80, 60, -1));

        smokeLabel.setFont(new Font("Tahoma", 0, 12));
        smokeLabel.setText("Отношение к курению");
        panel.add(smokeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 110, 160, 20));

        cholesterolField.setEditable(false);
        cholesterolField.setBackground(new Color(255, 255, 255));
        cholesterolField.setFont(new Font("Tahoma", 0, 12));
        cholesterolField.setName("CHOLESTEROL");
        cholesterolField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onCholesterolFocusLost(evt);
            }
        });
        cholesterolField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCholesterolAction(evt);
            }
        });
        panel.add(cholesterolField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 110, 60, -1));

        // Only updateRisk writes this field. It holds the bare number, and getResultText adds the
        // percent sign.
        riskField.setEditable(false);
        riskField.setBackground(new Color(255, 255, 255));
        riskField.setFont(new Font("Tahoma", 1, 12));
        riskField.setName("RISK");
        panel.add(riskField, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 150, 60, -1));

        cholesterolLabel.setFont(new Font("Tahoma", 0, 12));
        cholesterolLabel.setText("Холестерин");
        panel.add(cholesterolLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 80, 20));

        smokeBox.setFont(new Font("Tahoma", 0, 12));
        // The model has two entries, and changing the selection recalculates the risk through
        // onSmokeChanged.
        smokeBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Не курит", "Курит" }));
        smokeBox.setName("SMOKE");
        // Swing fires itemStateChanged for both the deselected and the newly selected item, so one
        // change runs onSmokeChanged twice. Each run reads the current field values.
        smokeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onSmokeChanged(evt);
            }
        });
        panel.add(smokeBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 110, 100, -1));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(panel, GroupLayout.PREFERRED_SIZE, 470, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(panel, GroupLayout.PREFERRED_SIZE, 224, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }//GEN-END:initComponents

    private void onOkClicked(ActionEvent evt) {//GEN-FIRST:event_onOkClicked
        String checkRes = validateInput();
        if (checkRes != null) {
            // The dialog stays open and confirmed stays false, so the user can correct the input
            // and press OK again.
            SUtil.Msgbox(this, "Расчет сердечно сосудистого риска невозможен, "
                    + "в связи с отсутствием данных: " + checkRes);
            return;
        }
        // Set before dispose so the caller sees true once the blocking show call returns.
        confirmed = true;
        dispose();
    }//GEN-LAST:event_onOkClicked

    private void onCalendarClicked(ActionEvent evt) {//GEN-FIRST:event_onCalendarClicked
        SOptionPane.setDateFromCalendarInField(this, dateField);
    }//GEN-LAST:event_onCalendarClicked

    private void onPressureFocusLost(FocusEvent evt) {//GEN-FIRST:event_onPressureFocusLost
    }//GEN-LAST:event_onPressureFocusLost

    private void onPressureAction(ActionEvent evt) {//GEN-FIRST:event_onPressureAction
    }//GEN-LAST:event_onPressureAction

    private void onCholesterolFocusLost(FocusEvent evt) {//GEN-FIRST:event_onCholesterolFocusLost
    }//GEN-LAST:event_onCholesterolFocusLost

    private void onCholesterolAction(ActionEvent evt) {//GEN-FIRST:event_onCholesterolAction
    }//GEN-LAST:event_onCholesterolAction

    private void onSmokeChanged(ItemEvent evt) {//GEN-FIRST:event_onSmokeChanged
        // The same guard as in show: the risk is recalculated only when every required field is
        // filled.
        if (validateInput() == null) {
            updateRisk();
        }
    }//GEN-LAST:event_onSmokeChanged

    private void updateRisk() {
        // Uses the card's person and creation date, not the date entered in this dialog.
        RiskCalculator score = new RiskCalculator(card.getPerson(), card.getDateCreate());
        String risk = score.calculateRisk(pressureField, cholesterolField, smokeBox);
        // The calculated text replaces the previous risk. The pressure and cholesterol fields are
        // passed as components, so RiskCalculator reads their current text.
        riskField.setText(risk);
    }

    // Variables declaration - do not modify
    private JButton calendarButton;

    private JButton okButton;

    private JComboBox<String> smokeBox;

    private JLabel systolicLabel;

    private JLabel smokeLabel;

    private JLabel cholesterolLabel;

    private JLabel dateLabel;

    private JPanel panel;

    private JSeparator separator;

    private JSeparator separator2;

    private JLabel titleLabel;

    private JLabel headerLabel;

    private JTextField cholesterolField;

    private SDataTextField dateField;

    /**
     * Holds the number without a unit, so getResultText can tell an empty result from a calculated
     * one.
     */
    private JTextField riskField;

    private JTextField pressureField;
    // End of variables declaration//GEN-END:variables
}
