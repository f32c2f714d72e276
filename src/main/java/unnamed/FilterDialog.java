/*
 * Lets the current doctor edit filter criteria in a modal dialog and keeps them per doctor as one
 * serialized string in a StringDataHospital record keyed DISP_CARD_TABLE_FILTER, with the doctor's
 * code as client code. openFilter restores that string into the components through FormSerializer
 * and blocks while the dialog is shown. OK serializes the components, adds the district code,
 * saves the record and sets the accepted flag that callers read afterwards. The static
 * loadFilterValues and describeFilter read the same record without a dialog and return a key map
 * and an HTML summary. Item listeners keep two dependent checks enabled only while their parent is
 * ticked.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.DistrictTable;
import galretec.entity.StringDataHospital;

import java.util.Map;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SOptionPane;

public class FilterDialog extends javax.swing.JDialog {
    /**
     * Set true only by onOkClick after the filter has been saved. openFilter resets it, so closing
     * the window instead of pressing OK leaves it false.
     */
    private boolean accepted = false;

    public FilterDialog() {
        // The main frame is the modal owner, so setVisible in openFilter blocks the caller until
        // the dialog is disposed.
        super(MainFrameHolder.getMainFrame(), true);
        this.initComponents();
        // Runs after initComponents because pack there gives the dialog the size that centering
        // over the main frame needs.
        this.setLocationRelativeTo(MainFrameHolder.getMainFrame());
        ComponentsManager comps = new ComponentsManager(this);
        comps.fillComboBoxModel(new PersonFormListModel());
        // The district combo gets a model of DistrictTable objects. Its component name is empty,
        // so saveFilter stores its selection separately under DISTRICT_CODE and loadFilter reads
        // it back from there.
        districtCombo.setModel(new DistrictComboModel());
        // Nothing is ticked yet, so this call disables both dependent checks.
        this.updateDependentChecks();
        accepted = false;
    }
    
    /**
     * Enables adFirstCheck only while adCheck is ticked, and onkoFirstStageCheck only while
     * onkoCheck is ticked. Only enablement changes, so a disabled dependent box keeps its ticked
     * state. describeFilter likewise ignores AD_FIRST and ONKO_FIRST_STAGE unless the parent value
     * is true.
     */
    private void updateDependentChecks() {
        if (adCheck.isSelected())
            adFirstCheck.setEnabled(true);
        else
            adFirstCheck.setEnabled(false);
        if (onkoCheck.isSelected())
            onkoFirstStageCheck.setEnabled(true);
        else
            onkoFirstStageCheck.setEnabled(false);
    }
    
    public void openFilter() {
        // When a saved record exists, reloading on each opening replaces unsaved edits left by a
        // window closed without OK.
        this.loadFilter();
        // Reset before showing, because an earlier OK on this same instance would otherwise leave
        // it true.
        accepted = false;
        // Blocks here while the modal dialog is up. When the call returns, the caller can check
        // isAccepted.
        this.setVisible(true);
    }

    /**
     * Looks up the record for the current doctor's code. With no record, the components keep
     * whatever values they already hold.
     */
    private void loadFilter() {
        CurrentDoctor current = CurrentDoctor.getInstance();
        StringDataHospital dataHosp = GalretecRepository.findHospitalDataByClientCode(
                "DISP_CARD_TABLE_FILTER", current.getDoctorCode());
        if (dataHosp != null) {
            // The district is handled after the general restore and is read from its own
            // DISTRICT_CODE field.
            FormSerializer.restoreComponents(this, dataHosp.getValue());
            
            String districtCode = FormSerializer.getField("DISTRICT_CODE", dataHosp.getValue());
            if (districtCode != null) {
                // Integer.parseInt throws NumberFormatException if the stored code is not a
                // decimal integer. A code with no matching district leaves the combo selection
                // unchanged.
                DistrictTable district = GalretecRepository.findDistrictByCode(Integer.valueOf(Integer.parseInt(districtCode)));
                if (district != null)
                    this.districtCombo.setSelectedItem(district);
            }
        }
    }
    
    /**
     * Serializes the components and appends the selected district's code. It then writes the
     * string into the doctor's existing record, or into a new one if none exists.
     */
    private void saveFilter() {
        String value = FormSerializer.serializeComponents(this);
        // With no district selected, this method adds no DISTRICT_CODE, so loadFilter leaves the
        // combo as it is and describeFilter prints no district. For a district with code 12 the
        // call is putField("DISTRICT_CODE", "12", value).
        if (this.districtCombo.getSelectedItem() != null) {
            DistrictTable district = (DistrictTable)this.districtCombo.getSelectedItem();
            value = FormSerializer.putField("DISTRICT_CODE", Integer.toString(district.getDistrictCode()), value);
        }
        
        CurrentDoctor current = CurrentDoctor.getInstance();
        // Reusing the found record means repeated saves update one row per doctor and key rather
        // than creating another.
        StringDataHospital hosp = GalretecRepository.findHospitalDataByClientCode(
                "DISP_CARD_TABLE_FILTER", current.getDoctorCode());
        if (hosp == null) {
            hosp = new StringDataHospital();
            // The key is set only on a new record. The client code below is set on both paths,
            // which ties the record to the current doctor.
            hosp.setKey("DISP_CARD_TABLE_FILTER");
        }
        hosp.setValue(value);
        hosp.setClientCode(current.getDoctorCode());
        GalretecRepository.saveHospitalData(hosp);
    }
    
    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Returns the saved filter as a key-to-value map, or null when the current doctor has no saved
     * record, so callers must check for null.
     */
    public static Map<String,String> loadFilterValues() {
        CurrentDoctor current = CurrentDoctor.getInstance();
        StringDataHospital dataHosp = GalretecRepository.findHospitalDataByClientCode(
                "DISP_CARD_TABLE_FILTER", current.getDoctorCode());
        if (dataHosp != null)
            return FormSerializer.deserializeMap(dataHosp.getValue());
        return null;
    }
    
    private static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
    
    /**
     * Builds a readable summary of the saved filter. Each criterion that is set adds a fragment
     * ending in "; ". The result is then trimmed, stripped of its last semicolon and wrapped in
     * html tags. With no record, or with no criterion set, it returns an empty string.
     */
    public static String describeFilter() {
        Map<String,String> map = loadFilterValues();
        if (map == null)
            return "";
        StringBuilder text = new StringBuilder();
        if (!isNullOrEmpty(map.get("SURNAME"))) {
            text.append("фамилия - '");
            text.append(map.get("SURNAME")).append("'; ");
        }
        // There are three date cases: both bounds give an interval, only DATE_BEGIN gives a start,
        // and only DATE_END gives an end. With neither bound set, no text is added.
        if (!isNullOrEmpty(map.get("DATE_BEGIN")) && !isNullOrEmpty(map.get("DATE_END"))) {
            text.append("интервал с ");
            text.append(map.get("DATE_BEGIN")); text.append("г. по ");
            text.append(map.get("DATE_END")).append("г.; ");
        } else if (!isNullOrEmpty(map.get("DATE_BEGIN")) && isNullOrEmpty(map.get("DATE_END"))) {
            text.append("начиная с ");
            text.append(map.get("DATE_BEGIN")).append("г.; ");
        } else if (isNullOrEmpty(map.get("DATE_BEGIN")) && !isNullOrEmpty(map.get("DATE_END"))) {
            text.append("заканчивая ");
            text.append(map.get("DATE_END")).append("г.; ");
        }
        // The district name is looked up again from the stored code. parseInt throws on a
        // non-numeric code, and an unknown code adds nothing.
        if (!isNullOrEmpty(map.get("DISTRICT_CODE"))) {
            String districtCode = map.get("DISTRICT_CODE");
            DistrictTable district = GalretecRepository.findDistrictByCode(Integer.valueOf(Integer.parseInt(districtCode)));
            if (district != null)
                text.append("Участок: ").append(district.getDistrictName()).append("; ");
        }
        // "-" is the first entry of the step and completion combos and means no choice, so it is
        // skipped like an empty value.
        if (!isNullOrEmpty(map.get("FIRST_STEP")) && !map.get("FIRST_STEP").equals("-"))
            text.append("первый этап: ").append(map.get("FIRST_STEP")).append("; ");
        if (!isNullOrEmpty(map.get("SECOND_STEP")) && !map.get("SECOND_STEP").equals("-"))
            text.append("второй этап: ").append(map.get("SECOND_STEP")).append("; ");
        // The else pairs with the inner if. When AD equals the string form of true, AD_FIRST picks
        // between the two texts; when AD is anything else, nothing is added.
        if (!isNullOrEmpty(map.get("AD")) && map.get("AD").equals(Boolean.toString(true)))
            if (!isNullOrEmpty(map.get("AD_FIRST")) && map.get("AD_FIRST").equals(Boolean.toString(true)))
                text.append("впервые выявлено заболевание, с повышенным АД").append("; ");
            else
                text.append("выявлено заболевание, с повышенным АД").append("; ");
        if (!isNullOrEmpty(map.get("COR_RISK")) && map.get("COR_RISK").equals(Boolean.toString(true)))
            text.append("с высоким и очень высоким сердечно-сосудистым риском").append("; ");
        // ONKO_FIRST_STAGE only changes the text when ONKO is true, the same as AD_FIRST above.
        if (!isNullOrEmpty(map.get("ONKO")) && map.get("ONKO").equals(Boolean.toString(true))) {
            if (!isNullOrEmpty(map.get("ONKO_FIRST_STAGE")) && map.get("ONKO_FIRST_STAGE").equals(Boolean.toString(true)))
                text.append("выявлено заболевание на первой второй стадии").append("; ");
            else
                text.append("выявлено онкозаболевание").append("; ");
        }
        if (!isNullOrEmpty(map.get("DISP_END")) && !map.get("DISP_END").equals("-"))
            text.append("диспансеризация: ").append(map.get("DISP_END")).append("; ");
        
        // trim drops the trailing space of the last "; ", leaving a final ";" that the next step
        // removes. Example: with only SURNAME = S and DATE_BEGIN = B, the builder holds "фамилия -
        // 'S'; начиная с Bг.; ", which becomes "фамилия - 'S'; начиная с Bг." inside the html
        // tags.
        String result = text.toString().trim();
        // Reached when the map exists but every criterion is empty or set to "-".
        if (result.isEmpty())
            return "";
        if (result.endsWith(";"))
            result = result.substring(0, result.length()-1);
        
        // The html wrapper makes Swing components that show this string render it as HTML rather
        // than as plain text.
        result = "<html>Применен фильтр: " + result + "</html>";
        return result;
    }
    
    /**
     * Lays out the form with AbsoluteLayout at fixed pixel positions, with full-width separators
     * at y 50, 100, 150, 200, 250, 300 and 350 dividing the rows. Names set with setName match the
     * keys describeFilter reads from the saved string, so the two must stay in step.
     */
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        firstStepLabel = new javax.swing.JLabel();
        surnameField = new javax.swing.JTextField();
        beginDateLabel = new javax.swing.JLabel();
        endDateLabel = new javax.swing.JLabel();
        intervalButton = new javax.swing.JButton();
        firstStepCombo = new javax.swing.JComboBox<>();
        titleLabel = new javax.swing.JLabel();
        secondStepLabel = new javax.swing.JLabel();
        secondStepCombo = new javax.swing.JComboBox<>();
        bottomSeparator = new javax.swing.JSeparator();
        headerSeparator = new javax.swing.JSeparator();
        separatorAt100 = new javax.swing.JSeparator();
        separatorAt150 = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        surnameLabel = new javax.swing.JLabel();
        separatorAt200 = new javax.swing.JSeparator();
        dispEndCombo = new javax.swing.JComboBox<>();
        districtLabel = new javax.swing.JLabel();
        dispEndLabel = new javax.swing.JLabel();
        districtCombo = new javax.swing.JComboBox();
        corRiskCheck = new javax.swing.JCheckBox();
        separatorAt250 = new javax.swing.JSeparator();
        adCheck = new javax.swing.JCheckBox();
        adFirstCheck = new javax.swing.JCheckBox();
        clearButton = new javax.swing.JButton();
        dateBeginField = new ru.medsoftpro.util.SDataTextField();
        dateBeginButton = new javax.swing.JButton();
        dateEndField = new ru.medsoftpro.util.SDataTextField();
        dateEndButton = new javax.swing.JButton();
        separatorAt300 = new javax.swing.JSeparator();
        onkoFirstStageCheck = new javax.swing.JCheckBox();
        onkoCheck = new javax.swing.JCheckBox();

        // Closing the window disposes the dialog without saving, which leaves accepted false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(null);
        setModal(true);
        setResizable(false);

        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        firstStepLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        firstStepLabel.setText("Первый этап");
        contentPanel.add(firstStepLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 80, 20));

        surnameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameField.setName("SURNAME"); // NOI18N
        contentPanel.add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 60, 230, -1));

        beginDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        beginDateLabel.setText("начальная дата");
        contentPanel.add(beginDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, 22));

        endDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        endDateLabel.setText("конечная дата");
        contentPanel.add(endDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 110, -1, 22));

        intervalButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        intervalButton.setText("Выбрать интервал...");
        intervalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onIntervalClick(evt);
            }
        });
        contentPanel.add(intervalButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 110, -1, -1));

        firstStepCombo.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // The "-" entry at index 0 stands for no step filter, and describeFilter skips it.
        firstStepCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "-", "начат", "завершен" }));
        firstStepCombo.setName("FIRST_STEP"); // NOI18N
        contentPanel.add(firstStepCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 160, 130, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        titleLabel.setText("Фильтр");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 80, 20));

        secondStepLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        secondStepLabel.setText("Второй этап");
        contentPanel.add(secondStepLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 160, 80, 20));

        secondStepCombo.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        secondStepCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "-", "начат", "завершен" }));
        secondStepCombo.setName("SECOND_STEP"); // NOI18N
        contentPanel.add(secondStepCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 160, 130, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 350, 690, 10));
        contentPanel.add(headerSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 690, 10));
        contentPanel.add(separatorAt100, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 690, 10));
        contentPanel.add(separatorAt150, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 690, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClick(evt);
            }
        });
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 360, 210, -1));

        surnameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameLabel.setText("Фамилия");
        contentPanel.add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 80, 20));
        contentPanel.add(separatorAt200, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 690, 10));

        dispEndCombo.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // Uses the same "-" convention for the completion filter.
        dispEndCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "-", "не завершена", "завершена" }));
        dispEndCombo.setName("DISP_END"); // NOI18N
        contentPanel.add(dispEndCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 310, 130, -1));

        districtLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        districtLabel.setText("Участок");
        contentPanel.add(districtLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 60, 50, 20));

        dispEndLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        dispEndLabel.setText("Окончание диспансеризации");
        contentPanel.add(dispEndLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 310, 170, 20));

        districtCombo.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // Has an empty name; saveFilter and loadFilter save and restore the district selection
        // through DISTRICT_CODE instead.
        districtCombo.setName(""); // NOI18N
        contentPanel.add(districtCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 60, 230, -1));

        corRiskCheck.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        corRiskCheck.setText("С высоким и очень высоким СС риском");
        corRiskCheck.setName("COR_RISK"); // NOI18N
        contentPanel.add(corRiskCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 210, 250, -1));
        contentPanel.add(separatorAt250, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 690, 10));

        adCheck.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        adCheck.setText("Выявлено заболевание, c повышенным АД");
        adCheck.setName("AD"); // NOI18N
        // Item events fire on any change of the selected state, including programmatic setSelected
        // calls when restoring or clearing, so the dependent check stays in step.
        adCheck.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onAdToggled(evt);
            }
        });
        contentPanel.add(adCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, -1, -1));

        adFirstCheck.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        adFirstCheck.setText("Впервые");
        adFirstCheck.setName("AD_FIRST"); // NOI18N
        contentPanel.add(adFirstCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 210, -1, -1));

        clearButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        clearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/edit-clear_16.png"))); // NOI18N
        clearButton.setText("Очистить");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClearClick(evt);
            }
        });
        contentPanel.add(clearButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(577, 10, 120, -1));

        dateBeginField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        dateBeginField.setName("DATE_BEGIN"); // NOI18N
        contentPanel.add(dateBeginField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 110, 90, -1));

        dateBeginButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        dateBeginButton.setMaximumSize(new java.awt.Dimension(23, 23));
        dateBeginButton.setMinimumSize(new java.awt.Dimension(23, 23));
        dateBeginButton.setName("BTN_DATE_BEGIN"); // NOI18N
        dateBeginButton.setPreferredSize(new java.awt.Dimension(25, 25));
        dateBeginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBeginCalendarClick(evt);
            }
        });
        contentPanel.add(dateBeginButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 109, -1, -1));

        dateEndField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        dateEndField.setName("DATE_END"); // NOI18N
        contentPanel.add(dateEndField, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 110, 90, -1));

        dateEndButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        dateEndButton.setMaximumSize(new java.awt.Dimension(23, 23));
        dateEndButton.setMinimumSize(new java.awt.Dimension(23, 23));
        dateEndButton.setName("BTN_DATE_BEGIN"); // NOI18N
        dateEndButton.setPreferredSize(new java.awt.Dimension(25, 25));
        dateEndButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEndCalendarClick(evt);
            }
        });
        contentPanel.add(dateEndButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 109, -1, -1));
        contentPanel.add(separatorAt300, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 300, 690, 10));

        onkoFirstStageCheck.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        onkoFirstStageCheck.setText("На первой-второй стадии");
        onkoFirstStageCheck.setName("ONKO_FIRST_STAGE"); // NOI18N
        onkoFirstStageCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFirstStageClick(evt);
            }
        });
        contentPanel.add(onkoFirstStageCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 260, -1, -1));

        onkoCheck.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        onkoCheck.setText("Выявлено онкозаболевание");
        onkoCheck.setName("ONKO"); // NOI18N
        // Handles the dependency the same way as adCheck, here for onkoFirstStageCheck.
        onkoCheck.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onOnkoToggled(evt);
            }
        });
        contentPanel.add(onkoCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 260, -1, -1));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel stretches horizontally from a 709-pixel default while its height stays fixed
        // at 391 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 709, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 391, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // pack sizes the dialog to this layout, and the constructor's centering relies on that
        // size.
        pack();
    }

    /**
     * Opens the interval picker and reads its dates after openModal returns. An empty begin or end
     * string leaves the matching field unchanged, so picking only one bound keeps the other.
     */
    private void onIntervalClick(java.awt.event.ActionEvent evt) {
        IntervalPickerDialog intervalDialog = new IntervalPickerDialog(this);
        intervalDialog.openModal();
        String dateBegin = intervalDialog.getBeginDate();
        String dateEnd = intervalDialog.getEndDate();
        if (!dateBegin.isEmpty())
            this.dateBeginField.setValue(dateBegin);
        if (!dateEnd.isEmpty())
            this.dateEndField.setValue(dateEnd);
    }

    /**
     * Saves before setting accepted and disposing, so if saving throws, accepted stays false and
     * the dialog stays open. dispose ends the modal wait in openFilter.
     */
    private void onOkClick(java.awt.event.ActionEvent evt) {
        this.saveFilter();
        this.accepted = true;
        this.dispose();
    }

    private void onAdToggled(java.awt.event.ItemEvent evt) {
        this.updateDependentChecks();
    }

    /**
     * Resets the components only. Nothing is stored until OK is pressed, so closing the dialog
     * afterwards keeps the previously saved filter.
     */
    private void onClearClick(java.awt.event.ActionEvent evt) {
        surnameField.setText("");
        dateBeginField.setValue("");
        dateEndField.setValue("");
        firstStepCombo.setSelectedIndex(-1);
        secondStepCombo.setSelectedIndex(-1);
        dispEndCombo.setSelectedIndex(-1);
        // For a JComboBox, index -1 passes null to setSelectedItem, so DistrictComboModel drops
        // its district and saveFilter then writes no DISTRICT_CODE.
        districtCombo.setSelectedIndex(-1);
        
        // Unticking adCheck and onkoCheck fires their item listeners, which disable the dependent
        // checks.
        adCheck.setSelected(false);
        corRiskCheck.setSelected(false);
        adFirstCheck.setSelected(false);
        onkoCheck.setSelected(false);
        onkoFirstStageCheck.setSelected(false);
    }

    private void onBeginCalendarClick(java.awt.event.ActionEvent evt) {
        // Each calendar button targets only its own date field, while the interval button can set
        // both fields at once.
        SOptionPane.setDateFromCalendarInField(this, this.dateBeginField);
    }

    private void onEndCalendarClick(java.awt.event.ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(this, this.dateEndField);
    }

    private void onFirstStageClick(java.awt.event.ActionEvent evt) {
        
    }

    private void onOnkoToggled(java.awt.event.ItemEvent evt) {
        this.updateDependentChecks();
    }
    // Variables declaration - do not modify                     
    private javax.swing.JCheckBox adCheck;
    private javax.swing.JCheckBox adFirstCheck;
    private javax.swing.JLabel beginDateLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JButton clearButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JCheckBox corRiskCheck;
    private javax.swing.JButton dateBeginButton;
    private ru.medsoftpro.util.SDataTextField dateBeginField;
    private javax.swing.JButton dateEndButton;
    private ru.medsoftpro.util.SDataTextField dateEndField;
    private javax.swing.JComboBox<String> dispEndCombo;
    private javax.swing.JLabel dispEndLabel;
    /**
     * Raw type because its model holds DistrictTable objects rather than strings.
     */
    private javax.swing.JComboBox districtCombo;
    private javax.swing.JLabel districtLabel;
    private javax.swing.JLabel endDateLabel;
    private javax.swing.JComboBox<String> firstStepCombo;
    private javax.swing.JLabel firstStepLabel;
    private javax.swing.JSeparator headerSeparator;
    private javax.swing.JButton intervalButton;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox onkoCheck;
    private javax.swing.JCheckBox onkoFirstStageCheck;
    private javax.swing.JComboBox<String> secondStepCombo;
    private javax.swing.JLabel secondStepLabel;
    private javax.swing.JSeparator separatorAt100;
    private javax.swing.JSeparator separatorAt150;
    private javax.swing.JSeparator separatorAt200;
    private javax.swing.JSeparator separatorAt250;
    private javax.swing.JSeparator separatorAt300;
    private javax.swing.JTextField surnameField;
    private javax.swing.JLabel surnameLabel;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration                   
}
