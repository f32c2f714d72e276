/*
 * A modal Swing form for a general blood test. The user enters a date and fourteen values, then
 * confirms. show() optionally restores earlier input through FormSerializer, sets the date, and
 * blocks while the dialog is open. After it returns, the caller reads isConfirmed, getDate,
 * getResultText and getComment. getResultText builds a one-line summary with formatField, in a
 * fixed order, from whichever fields are non-blank. getComment serializes the whole dialog through
 * FormSerializer, the same object that show passes to restoreComponents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JTextField;

import ru.medsoftpro.util.SOptionPane;

/**
 * Implements ConsultationView, so callers drive it only through show and the four getters. All
 * field values live in the Swing components themselves, and no copy is kept in separate fields.
 */
public class GeneralBloodAnalysisDialog extends JDialog implements ConsultationView {

    /**
     * Set to true only by the OK button, and never reset. Closing the window by other means leaves
     * it false. A reused instance stays true after its first confirmation.
     */
    private boolean confirmed;
    private javax.swing.JButton calendarButton;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel hemoglobinLabel;
    private javax.swing.JLabel hemoglobinUnitLabel;
    private javax.swing.JLabel eosinophilsLabel;
    private javax.swing.JLabel segmentedLabel;
    private javax.swing.JLabel bandLabel;
    private javax.swing.JLabel metamyelocytesLabel;
    private javax.swing.JLabel plateletsLabel;
    private javax.swing.JLabel myelocytesLabel;
    private javax.swing.JLabel esrLabel;
    private javax.swing.JLabel esrUnitLabel;
    private javax.swing.JLabel leukocytesLabel;
    private javax.swing.JLabel leukocytesUnitLabel;
    private javax.swing.JLabel monocytesLabel;
    private javax.swing.JLabel lymphocytesLabel;
    private javax.swing.JLabel colorIndexLabel;
    private javax.swing.JLabel plateletsUnitLabel;
    private javax.swing.JLabel basophilsLabel;
    private javax.swing.JLabel dateLabel;
    private javax.swing.JLabel erythrocytesLabel;
    private javax.swing.JLabel erythrocytesUnitLabel;
    /**
     * Holds every visible control at fixed pixel positions. The declaration order below does not
     * match the on-screen order, which comes from the y coordinates in initComponents.
     */
    private javax.swing.JPanel contentPanel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JTextField basophilsField;
    private javax.swing.JTextField colorIndexField;
    private ru.medsoftpro.util.SDataTextField dateField;
    private javax.swing.JTextField eosinophilsField;
    private javax.swing.JTextField erythrocytesField;
    private javax.swing.JTextField hemoglobinField;
    private javax.swing.JTextField lymphocytesField;
    private javax.swing.JTextField leukocytesField;
    private javax.swing.JTextField monocytesField;
    private javax.swing.JTextField myelocytesField;
    private javax.swing.JTextField metamyelocytesField;
    private javax.swing.JTextField bandField;
    private javax.swing.JTextField segmentedField;
    private javax.swing.JTextField esrField;
    private javax.swing.JTextField plateletsField;
    
    /**
     * Creates a modal dialog (the second super argument is true) owned by the main frame. Because
     * of this, show's setVisible call blocks until dispose is called.
     */
    public GeneralBloodAnalysisDialog() {
        super(MainFrameHolder.getMainFrame(), true);
        
        initComponents();
        // Must run after initComponents, because pack there fixes the dialog size that centering
        // on the frame relies on.
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
        
    }

    /**
     * Ignores the title argument. Restoring comes first so that an explicit date passed in still
     * overrides any date brought back by the restore.
     */
    @Override
    public void show(String panelName, Date date, String title) {
        
        // A null or empty panelName skips restoring, so the form opens with whatever the
        // components already hold.
        if (panelName != null && !panelName.isEmpty()) {
            
            FormSerializer.restoreComponents(this, panelName);
        }
        
        // Three cases. A null date with an empty field gets today's date. A non-null date always
        // replaces the field. A null date with a filled field, for example one just restored,
        // keeps the existing value.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        }
        else if (date != null) {
            dateField.setDateValue(date);
        }
        
        // On this modal dialog the call returns only after dispose. By then the confirmed flag and
        // the field contents are final for the caller.
        setVisible(true);
    }
    
    /**
     * Builds the result text by appending each parameter in a fixed clinical order. The order is
     * hemoglobin, red cells, colour index, platelets and white cells, then the differential count,
     * then ESR. Blank fields add nothing, so only entered values appear. Every entry except ESR
     * ends in ", ", which can leave a trailing comma.
     */
    private String buildSummary() {
        StringBuilder res = new StringBuilder();
        
        res.append(formatField("Hb", hemoglobinField, "г/л, "));
        
        res.append(formatField("эр", erythrocytesField, "*10^12/л, "));
        
        res.append(formatField("ЦП", colorIndexField, ", "));
        
        res.append(formatField("тромб", plateletsField, "*10^9/л, "));
        
        res.append(formatField("лейк", leukocytesField, "*10^9/л, "));
        
        res.append(formatField("мл", myelocytesField, ", "));
        
        res.append(formatField("мт", metamyelocytesField, ", "));
        
        res.append(formatField("п", bandField, ", "));
        
        res.append(formatField("с", segmentedField, ", "));
        
        res.append(formatField("э", eosinophilsField, ", "));
        
        res.append(formatField("б", basophilsField, ", "));
        
        res.append(formatField("л", lymphocytesField, ", "));
        
        res.append(formatField("м", monocytesField, ", "));
        
        res.append(formatField("СОЭ", esrField, "мм/ч"));
        
        // Trimming removes the space from a trailing ", ", leaving a bare comma as the last
        // character. For example, with only hemoglobin 120 and monocytes 5, the text is "Hb
        // 120г/л, м 5, ", which trims to "Hb 120г/л, м 5,".
        String st = res.toString().trim();
        
        // drop the separator left after the last filled entry
        if (!st.trim().isEmpty() && st.substring(st.length() - 1, st.length()).equals(",")) {
            // Continuing the example above, this gives "Hb 120г/л, м 5". When ESR is filled, the
            // text ends in "мм/ч", so nothing is cut. When all fields are blank, st is empty, and
            // the isEmpty guard stops substring from being called with index -1.
            st = st.substring(0, st.length() - 1);
        }
        
        return st;
    }

    /**
     * Returns whatever the date field holds. This may be a date the user picked, one restored in
     * show, or today's date set there.
     */
    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    /**
     * Returns a serialized snapshot of the dialog's components rather than a free-text comment. It
     * is the raw form state, unlike the readable summary from getResultText.
     */
    @Override
    public String getComment() {
        return FormSerializer.serializeComponents(this);
    }

    /**
     * Recomputed from the current field text on every call, so edits made before the dialog closed
     * are reflected.
     */
    @Override
    public String getResultText() {
        return buildSummary();
    }

    /**
     * Callers should check this before using the result. A false value means the window was closed
     * without pressing OK.
     */
    @Override
    public boolean isConfirmed() {
        return confirmed;
    }
    
    /**
     * Formats one summary entry from a prefix, a field and a unit suffix. The field text is
     * trimmed first, so input of only spaces counts as blank and yields "", which adds nothing to
     * the summary.
     */
    private String formatField(String item, JTextField field, String measure) {
        
        String text = field.getText().trim();
        
        String result;

        if (text == null) {
            result = "";
        } else if (text.equals("")) {
            result = text;
        } else if (!measure.equals("")) {
            // The value is joined to the suffix with no space. A hemoglobin value of "120" with
            // suffix "г/л, " becomes "Hb 120г/л, ". The suffix also carries the separator for the
            // next entry.
            result = item + " " + text + "" + measure;
        }
        else {
            result = item + " " + text;
        }
    
        return result;
    }
    
    /**
     * Builds the form with NetBeans AbsoluteLayout at fixed pixel positions. Labels sit at x 20 or
     * 30, fields at x 140 with width 60, and unit labels at x 210. A width or height of -1 in
     * AbsoluteConstraints means the preferred size is used. Moving a control means editing its
     * constraint.
     */
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        plateletsLabel = new javax.swing.JLabel();
        esrField = new javax.swing.JTextField();
        colorIndexLabel = new javax.swing.JLabel();
        plateletsField = new javax.swing.JTextField();
        plateletsUnitLabel = new javax.swing.JLabel();
        basophilsLabel = new javax.swing.JLabel();
        colorIndexField = new javax.swing.JTextField();
        erythrocytesLabel = new javax.swing.JLabel();
        erythrocytesField = new javax.swing.JTextField();
        erythrocytesUnitLabel = new javax.swing.JLabel();
        hemoglobinLabel = new javax.swing.JLabel();
        hemoglobinField = new javax.swing.JTextField();
        hemoglobinUnitLabel = new javax.swing.JLabel();
        eosinophilsLabel = new javax.swing.JLabel();
        basophilsField = new javax.swing.JTextField();
        segmentedLabel = new javax.swing.JLabel();
        eosinophilsField = new javax.swing.JTextField();
        bandLabel = new javax.swing.JLabel();
        segmentedField = new javax.swing.JTextField();
        metamyelocytesLabel = new javax.swing.JLabel();
        bandField = new javax.swing.JTextField();
        myelocytesLabel = new javax.swing.JLabel();
        metamyelocytesField = new javax.swing.JTextField();
        esrLabel = new javax.swing.JLabel();
        myelocytesField = new javax.swing.JTextField();
        esrUnitLabel = new javax.swing.JLabel();
        leukocytesLabel = new javax.swing.JLabel();
        leukocytesField = new javax.swing.JTextField();
        leukocytesUnitLabel = new javax.swing.JLabel();
        monocytesLabel = new javax.swing.JLabel();
        monocytesField = new javax.swing.JTextField();
        lymphocytesLabel = new javax.swing.JLabel();
        lymphocytesField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        dateField = new ru.medsoftpro.util.SDataTextField();
        calendarButton = new javax.swing.JButton();
        dateLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog without touching confirmed, which is how a cancel
        // is reported to the caller.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Общий анализ крови");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, -1, 30));
        // Despite its name, this separator sits at y 390, just above the OK button. The one named
        // bottomSeparator sits under the title at y 30.
        contentPanel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 250, 11));

        plateletsLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        plateletsLabel.setText("тромбоциты");
        contentPanel.add(plateletsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, -1, 20));

        esrField.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Each value field gets a setName identifier that is separate from its variable name.
        // FIELD_1 to FIELD_14 follow the same order as buildSummary, from hemoglobin (1) to ESR
        // (14), and the date field is DATE_GIVE. These names are the per-field identifiers visible
        // on the components that FormSerializer receives.
        esrField.setName("FIELD_14"); // NOI18N
        contentPanel.add(esrField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 360, 60, 19));

        colorIndexLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        colorIndexLabel.setText("ЦП");
        contentPanel.add(colorIndexLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, 20));

        plateletsField.setFont(new java.awt.Font("Tahoma", 0, 12));
        plateletsField.setName("FIELD_4"); // NOI18N
        contentPanel.add(plateletsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 140, 60, 19));

        plateletsUnitLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        plateletsUnitLabel.setText("10^9/л");
        contentPanel.add(plateletsUnitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 140, -1, 20));

        // The font style argument 2 is italic. It is used for the differential count labels, which
        // are also indented to x 30 rather than 20 to set them apart as a group.
        basophilsLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        basophilsLabel.setText("базофилы");
        contentPanel.add(basophilsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 290, 60, 20));

        colorIndexField.setFont(new java.awt.Font("Tahoma", 0, 12));
        colorIndexField.setName("FIELD_3"); // NOI18N
        contentPanel.add(colorIndexField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 120, 60, 19));

        erythrocytesLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        erythrocytesLabel.setText("эритроциты");
        contentPanel.add(erythrocytesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, 20));

        erythrocytesField.setFont(new java.awt.Font("Tahoma", 0, 12));
        erythrocytesField.setName("FIELD_2"); // NOI18N
        contentPanel.add(erythrocytesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 100, 60, 19));

        erythrocytesUnitLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        erythrocytesUnitLabel.setText("10^12/л");
        contentPanel.add(erythrocytesUnitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 100, -1, 20));

        hemoglobinLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        hemoglobinLabel.setText("гемоглобин");
        // The visible rows run top to bottom at y 80, 100, 120, 140 and 160 for the main counts.
        // The differential rows follow at 190 to 330 in steps of 20, and ESR is at 360.
        contentPanel.add(hemoglobinLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, 20));

        hemoglobinField.setFont(new java.awt.Font("Tahoma", 0, 12));
        hemoglobinField.setName("FIELD_1"); // NOI18N
        contentPanel.add(hemoglobinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 80, 60, 19));

        hemoglobinUnitLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        hemoglobinUnitLabel.setText("г/л");
        contentPanel.add(hemoglobinUnitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 30, 20));

        eosinophilsLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        eosinophilsLabel.setText("эозинофилы");
        contentPanel.add(eosinophilsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 270, 80, 20));

        basophilsField.setFont(new java.awt.Font("Tahoma", 0, 12));
        basophilsField.setName("FIELD_11"); // NOI18N
        contentPanel.add(basophilsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 290, 60, 19));

        segmentedLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        segmentedLabel.setText("сегментоядерные");
        contentPanel.add(segmentedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 250, 110, 20));

        eosinophilsField.setFont(new java.awt.Font("Tahoma", 0, 12));
        eosinophilsField.setName("FIELD_10"); // NOI18N
        contentPanel.add(eosinophilsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 270, 60, 19));

        bandLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        bandLabel.setText("палочкоядерные");
        contentPanel.add(bandLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 230, 100, 20));

        segmentedField.setFont(new java.awt.Font("Tahoma", 0, 12));
        segmentedField.setName("FIELD_9"); // NOI18N
        contentPanel.add(segmentedField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 250, 60, 19));

        metamyelocytesLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        metamyelocytesLabel.setText("метамиелоциты");
        contentPanel.add(metamyelocytesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 210, 100, 20));

        bandField.setFont(new java.awt.Font("Tahoma", 0, 12));
        bandField.setName("FIELD_8"); // NOI18N
        contentPanel.add(bandField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 230, 60, 19));

        myelocytesLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        myelocytesLabel.setText("миелоциты");
        contentPanel.add(myelocytesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 190, 70, 20));

        metamyelocytesField.setFont(new java.awt.Font("Tahoma", 0, 12));
        metamyelocytesField.setName("FIELD_7"); // NOI18N
        contentPanel.add(metamyelocytesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 210, 60, 19));

        esrLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        esrLabel.setText("СОЭ");
        contentPanel.add(esrLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 360, 30, 20));

        myelocytesField.setFont(new java.awt.Font("Tahoma", 0, 12));
        myelocytesField.setName("FIELD_6"); // NOI18N
        contentPanel.add(myelocytesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 190, 60, 19));

        esrUnitLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        esrUnitLabel.setText("мм/ч");
        contentPanel.add(esrUnitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 360, -1, 20));

        leukocytesLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        leukocytesLabel.setText("лейкоциты");
        contentPanel.add(leukocytesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, 20));

        leukocytesField.setFont(new java.awt.Font("Tahoma", 0, 12));
        leukocytesField.setName("FIELD_5"); // NOI18N
        contentPanel.add(leukocytesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 160, 60, 19));

        leukocytesUnitLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        leukocytesUnitLabel.setText("10^9/л");
        contentPanel.add(leukocytesUnitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 160, -1, 20));

        monocytesLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        monocytesLabel.setText("моноциты");
        contentPanel.add(monocytesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 330, 60, 20));

        monocytesField.setFont(new java.awt.Font("Tahoma", 0, 12));
        monocytesField.setName("FIELD_13"); // NOI18N
        contentPanel.add(monocytesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 330, 60, 19));

        lymphocytesLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
        lymphocytesLabel.setText("лимфоциты");
        contentPanel.add(lymphocytesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 310, 70, 20));

        lymphocytesField.setFont(new java.awt.Font("Tahoma", 0, 12));
        lymphocytesField.setName("FIELD_12"); // NOI18N
        contentPanel.add(lymphocytesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 310, 60, 19));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        // The OK button is the only path that sets confirmed. onOkClicked then disposes the
        // dialog, which releases the blocked show call.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(131, 400, 130, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 250, 11));

        dateField.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateField.setName("DATE_GIVE"); // NOI18N
        // The date field sits between the label at x 10 and the calendar button at x 200. Its
        // width of 80 ends exactly where the button starts.
        contentPanel.add(dateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 40, 80, -1));

        // The icon is loaded from the classpath when the dialog is built. The resource must exist
        // at this path, because ImageIcon cannot be built from a null URL returned by getResource.
        calendarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        calendarButton.setPreferredSize(new java.awt.Dimension(23, 23));
        // The calendar button fills the date field through SOptionPane and passes this dialog as
        // the parent for whatever it shows.
        calendarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCalendarClicked(evt);
            }
        });
        contentPanel.add(calendarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 39, -1, -1));

        dateLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateLabel.setText("Дата проведения");
        contentPanel.add(dateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 110, 20));

        // The absolute-layout panel is placed in the dialog's content pane through GroupLayout.
        // Its preferred size is 271 by 434, and it may stretch up to Short.MAX_VALUE if the window
        // is resized.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
        );

        // pack sizes the dialog from the preferred sizes above. The constructor relies on this
        // before it centers the window.
        pack();
    }

    /**
     * The flag is set before dispose, so it already holds true when the blocked setVisible in show
     * returns.
     */
    private void onOkClicked(ActionEvent evt) {
        confirmed = true;
        dispose();
    }

    /**
     * Delegates the date picking and writing to SOptionPane. The chosen value ends up in
     * dateField, and getDate reads it from there.
     */
    private void onCalendarClicked(ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(this, dateField);
    }
}
