/*
 * Edits the patient-table filter and persists it for each doctor as a StringDataHospital record
 * under the key PATIENT_TABLE_FILTER, with the current doctor's code as client code. showDialog
 * restores the components from that record and blocks modally. OK serializes the named components
 * through FormSerializer, adds the selected district as DISTRICT_CODE, saves the record and sets
 * accepted. The static getStoredFilter and describeFilter read the same record without opening the
 * dialog, turning it into a key-value map and an HTML summary line. Component names such as
 * SURNAME or AGE1 are the keys describeFilter looks up, so renaming a component changes what the
 * summary finds.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.DistrictTable;
import galretec.entity.StringDataHospital;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;

public class FilterDialog2 extends JDialog
{
    /**
     * Reset by showDialog and set only after OK has saved the filter; closing the window keeps it
     * false and saves nothing.
     */
    private boolean accepted = false;

    private JButton clearButton;
    /**
     * Holds the three status radios, so at most one of DISP, PROFILAC and NOT_PASSING is selected
     * at a time.
     */
    private ButtonGroup statusGroup;
    private JButton okButton;
    private JCheckBox deletedCheckBox;
    private JComboBox districtCombo;
    private JComboBox<String> genderCombo;
    private JLabel toLabel;
    private JLabel titleLabel;
    private JLabel genderLabel;
    private JLabel districtLabel;
    private JLabel surnameLabel;
    private JLabel ageFromLabel;
    private JPanel mainPanel;
    private JSeparator separatorBottom;
    private JSeparator separatorHeader;
    private JSeparator separatorAfterSurname;
    private JSeparator separatorAfterAge;
    private JSeparator separatorBeforeDeleted;
    private JSeparator separatorBeforeDistrict;
    private JRadioButton dispRadio;
    private JRadioButton notPassingRadio;
    private JRadioButton profilacRadio;
    private JTextField ageFromField;
    private JTextField ageToField;
    private JTextField surnameField;




    public FilterDialog2()
    {
        // The second argument makes the dialog modal over the main frame.
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        setLocationRelativeTo(MainFrameHolder.getMainFrame());

        ComponentsManager comps = new ComponentsManager(this);
        comps.fillComboBoxModel(new PersonFormListModel());
        // The district combo gets its own model; its value is stored separately from the
        // serialized components, as DISTRICT_CODE.
        districtCombo.setModel(new DistrictComboModel());

        ((AbstractDocument)ageFromField.getDocument()).setDocumentFilter(new DigitsFilter());
        ((AbstractDocument)ageToField.getDocument()).setDocumentFilter(new DigitsFilter());

        //групировка радиокнопок
        statusGroup.add(dispRadio);
        statusGroup.add(notPassingRadio);
        statusGroup.add(profilacRadio);
    }

    /**
     * открыть диалог
     */
    public void showDialog()
    {
        // Restore runs before the dialog becomes visible, and setVisible(true) blocks until OK or
        // closing disposes the dialog, after which callers read isAccepted.
        applyStoredFilter();
        accepted = false;
        setVisible(true);
    }

    /**
     * восстановить фильтр из БД
     */
    private void applyStoredFilter()
    {
        CurrentDoctor current = CurrentDoctor.getInstance();



        StringDataHospital dataHosp =  GalretecRepository
                .findHospitalDataByClientCode("PATIENT_TABLE_FILTER", current.getDoctorCode());



        // With no stored record for this doctor, the components keep whatever values they already
        // hold.
        if(dataHosp != null)
        {
            FormSerializer.restoreComponents(this, dataHosp.getValue());

            //найти значение участка
            String districtCode = FormSerializer.getField("DISTRICT_CODE", dataHosp.getValue());
            if(districtCode != null)
            {
                DistrictTable district = GalretecRepository.findDistrictByCode(Integer.parseInt(districtCode));
                // A code that matches no district leaves the combo's current selection untouched.
                if(district != null)
                {
                    districtCombo.setSelectedItem(district);
                }
            }
        }
    }

    /**
     * сохранить фильтр в БД
     */
    private void saveFilter()
    {
        String value = FormSerializer.serializeComponents(this);

        if(districtCombo.getSelectedItem()!= null)
        {
            // The selected item is cast to DistrictTable, so the combo model has to hold
            // DistrictTable items.
            DistrictTable district = (DistrictTable) districtCombo.getSelectedItem();
            value =  FormSerializer.putField("DISTRICT_CODE",
                    Integer.toString( district.getDistrictCode()), value);
        }



        CurrentDoctor current = CurrentDoctor.getInstance();
        // An existing record for this doctor is updated when found, otherwise a new one is created
        // with the shared key, so repeated saves reuse the same record.
        StringDataHospital hos  =  GalretecRepository
                        .findHospitalDataByClientCode("PATIENT_TABLE_FILTER", current.getDoctorCode());
        if(hos == null)
        {
            hos = new StringDataHospital();
            hos.setKey("PATIENT_TABLE_FILTER");
        }
        hos.setValue(value);
        // Set on new and existing records alike; it is the code that the lookups in
        // applyStoredFilter and getStoredFilter search by.
        hos.setClientCode(current.getDoctorCode());
        GalretecRepository.saveHospitalData(hos);

    }

    /**
     * был ли сформирован фильтр?
     */
    public boolean isAccepted()
    {
        return accepted;
    }

    /**
     * получить сохраненный фильтр из БД
     */
    public static Map<String, String>  getStoredFilter()
    {

        CurrentDoctor current = CurrentDoctor.getInstance();
        StringDataHospital dataHosp =  GalretecRepository
                        .findHospitalDataByClientCode("PATIENT_TABLE_FILTER", current.getDoctorCode());
        // Returns null rather than an empty map when the doctor has no stored filter, and
        // describeFilter turns that into an empty string.
        if(dataHosp != null)
        {
            return FormSerializer.deserializeMap(dataHosp.getValue());
        }
        return null;
    }

    private static boolean isBlank(String s)
    {
        // A string of spaces is not blank here; only null and the empty string are.
        return s == null  || s.isEmpty();
    }

    /**
     * Собрать информацию о фильтре в строку
     */
    public  static String describeFilter()
    {
        // Builds one "label value; " fragment per set criterion, then trims and drops the last
        // semicolon. For SURNAME abc, GENDER "-", AGE1 40 and an empty AGE2, gender is skipped and
        // the lower-bound-only age branch applies. The result is "<html>Применен фильтр: фамилия -
        // 'abc'; возраст с 40 " followed by the word from getYearsWordAlt and "</html>".
        Map<String, String> map = getStoredFilter();
        if(map == null) return ""; //фильтр не установлен

        StringBuilder text = new StringBuilder();

        if(!isBlank(map.get("SURNAME")))
        {
            text.append("фамилия - '");
            text.append(map.get("SURNAME")).append("'; ");
        }

        // "-" is the first gender entry and means no gender chosen, so it is left out of the
        // summary.
        if(!isBlank(map.get("GENDER"))
                && !map.get("GENDER").equals("-"))
        {
            text.append("пол: ").append(map.get("GENDER")).append("; ");
        }

        // There are three age cases: both bounds, lower only and upper only; with both blank
        // nothing is appended. The lower bound takes its word from getYearsWordAlt and the upper
        // bound from getYearsWord.
        if(!isBlank(map.get("AGE1")) && !isBlank(map.get("AGE2")))
        {
            text.append("возраст с ");
            text.append(map.get("AGE1")).append(" ")
                    .append(GalretecUtils.getYearsWordAlt(map.get("AGE1"))).append(" ");
            text.append("по ");
            text.append(map.get("AGE2")).append(" ")
                    .append(GalretecUtils.getYearsWord(map.get("AGE2"))).append("; ");
        }
        else if(!isBlank(map.get("AGE1")) && isBlank(map.get("AGE2")))
        {
            text.append("возраст с ");
            text.append(map.get("AGE1")).append(" ")
                    .append(GalretecUtils.getYearsWordAlt(map.get("AGE1"))).append("; ");
        }
        else if(isBlank(map.get("AGE1")) && !isBlank(map.get("AGE2")))
        {
            text.append("возраст по ");
            text.append(map.get("AGE2")).append(" ")
                    .append(GalretecUtils.getYearsWord(map.get("AGE2"))).append("; ");
        }



        // The stored code is parsed to an int and looked up again, so the summary shows the
        // district's current name; a code with no matching district adds nothing.
        if(!isBlank(map.get("DISTRICT_CODE")))
        {
            String districtCode = map.get("DISTRICT_CODE");
            DistrictTable  district = GalretecRepository.findDistrictByCode(Integer.parseInt(districtCode));
            if(district != null)
            {
                text.append("Участок: ").append(district.getDistrictName()).append("; ");
            }
        }

        // The flags are compared with the string "true", and the else-if chain describes only the
        // first of DISP, PROFILAC and NOT_PASSING that is set.
        if(!isBlank(map.get("DISP")) && map.get("DISP").equals(Boolean.toString(true)))
        {
            text.append("лица с возрастами, подходящими под диспансеризацию").append("; ");
        }

        else if(!isBlank(map.get("PROFILAC")) && map.get("PROFILAC").equals(Boolean.toString(true)))
        {
            text.append("лица с возрастами, подходящими под профилактический осмотр").append("; ");
        }

        else if(!isBlank(map.get("NOT_PASSING")) && map.get("NOT_PASSING").equals(Boolean.toString(true)))
        {
            text.append("лица не прошедшие диспансеризацию в текущем году").append("; ");
        }


        // DELETED is independent of the status radios and is checked on its own.
        if(!isBlank(map.get("DELETED")) && map.get("DELETED").equals(Boolean.toString(true)))
        {
            text.append("удаленные пациенты").append("; ");
        }

        // trim removes the space after the final "; " so that endsWith(";") sees the semicolon:
        // "удаленные пациенты; " becomes "удаленные пациенты;" and then "удаленные пациенты".
        String result = text.toString().trim();
        // A stored filter with no criteria set yields an empty string, not the bare prefix.
        if(result.isEmpty()) return "";
        if(result.endsWith(";"))
        {
            result = result.substring(0, result.length() -1);
        }
        // The html wrapper makes a Swing text component that displays the string render it as
        // HTML.
        result = "<html>Применен фильтр: " + result +  "</html>";
        return result;

    }



    private void initComponents()
    {

        statusGroup = new ButtonGroup();
        mainPanel = new JPanel();
        surnameField = new JTextField();
        titleLabel = new JLabel();
        separatorBottom = new JSeparator();
        separatorHeader = new JSeparator();
        separatorAfterAge = new JSeparator();
        okButton = new JButton();
        genderLabel = new JLabel();
        districtLabel = new JLabel();
        districtCombo = new JComboBox();
        separatorBeforeDistrict = new JSeparator();
        clearButton = new JButton();
        notPassingRadio = new JRadioButton();
        profilacRadio = new JRadioButton();
        dispRadio = new JRadioButton();
        separatorAfterSurname = new JSeparator();
        surnameLabel = new JLabel();
        ageToField = new JTextField();
        ageFromLabel = new JLabel();
        ageFromField = new JTextField();
        genderCombo = new JComboBox<String>();
        toLabel = new JLabel();
        deletedCheckBox = new JCheckBox();
        separatorBeforeDeleted = new JSeparator();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(null);
        setModal(true);
        setResizable(false);
        mainPanel.setLayout(new AbsoluteLayout());

        surnameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        // SURNAME is also the key describeFilter reads; the other named inputs follow the same
        // pattern with their own keys.
        surnameField.setName("SURNAME");
        mainPanel.add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 60, 280, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        titleLabel.setText("Фильтр");
        mainPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 80, 20));
        mainPanel.add(separatorBottom, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, 690, 10));
        mainPanel.add(separatorHeader, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 690, 10));
        mainPanel.add(separatorAfterAge, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 690, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        mainPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 370, 210, -1));

        genderLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        genderLabel.setText("Пол");
        mainPanel.add(genderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 60, 30, 20));

        districtLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        districtLabel.setText("Участок");
        mainPanel.add(districtLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 270, 50, 20));

        districtCombo.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Unlike the other inputs its name is empty; the district is written and read explicitly
        // as DISTRICT_CODE in saveFilter and applyStoredFilter.
        districtCombo.setName("");
        mainPanel.add(districtCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 270, 330, -1));
        mainPanel.add(separatorBeforeDistrict, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, 690, 10));

        clearButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        clearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/edit-clear_16.png")));
        clearButton.setText("Очистить");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClearClicked(evt);
            }
        });
        mainPanel.add(clearButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(577, 10, 120, -1));

        notPassingRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        notPassingRadio.setText("Лица, подходящие под диспансеризацию, но не прошедшие диспансеризацию в текущем году");
        notPassingRadio.setName("NOT_PASSING");
        mainPanel.add(notPassingRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        profilacRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        profilacRadio.setText("Лица с возрастами, подходящими под профилактический осмотр");
        profilacRadio.setName("PROFILAC");
        mainPanel.add(profilacRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, -1));

        dispRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        dispRadio.setText("Лица с возрастами, подходящими под диспансеризацию");
        dispRadio.setName("DISP");
        mainPanel.add(dispRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, -1));
        mainPanel.add(separatorAfterSurname, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 690, 10));

        surnameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        surnameLabel.setText("Фамилия");
        mainPanel.add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 80, 20));

        ageToField.setFont(new java.awt.Font("Tahoma", 0, 12));
        ageToField.setName("AGE2");
        mainPanel.add(ageToField, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 110, 80, -1));

        ageFromLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        ageFromLabel.setText("Возраст от ");
        mainPanel.add(ageFromLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 70, 20));

        ageFromField.setFont(new java.awt.Font("Tahoma", 0, 12));
        ageFromField.setName("AGE1");
        mainPanel.add(ageFromField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 110, 80, -1));

        genderCombo.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Index 0, "-", stands for no gender; onClearClicked selects it and describeFilter skips
        // it.
        genderCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "-", "мужской", "женский" }));
        genderCombo.setName("GENDER");
        mainPanel.add(genderCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 60, 140, -1));

        toLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        toLabel.setText("до");
        mainPanel.add(toLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 30, 20));

        deletedCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        deletedCheckBox.setText("Удаленные пациенты");
        deletedCheckBox.setName("DELETED");
        mainPanel.add(deletedCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 320, -1, -1));
        mainPanel.add(separatorBeforeDeleted, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 310, 690, 10));

        // A GroupLayout on the content pane sizes mainPanel, whose children sit at fixed
        // AbsoluteLayout positions, to a default of 710 by 404.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        );

        pack();
    }
    private void onOkClicked(ActionEvent evt)
    {
        // Saving runs before accepted is set and before dispose, so the stored record is already
        // updated when the blocked showDialog caller reads isAccepted or calls describeFilter.
        saveFilter();
        accepted = true;
        dispose();
    }

    /**
     * Resets only the on-screen components; nothing is stored until OK is pressed, and closing
     * instead keeps the previously stored filter.
     */
    private void onClearClicked(ActionEvent evt)
    {
        surnameField.setText("");
        genderCombo.setSelectedIndex(0);
        statusGroup.clearSelection();
        ageFromField.setText("");
        ageToField.setText("");
        // Index -1 leaves no district selected, as in FilterDialog, so saveFilter omits
        // DISTRICT_CODE.
        districtCombo.setSelectedIndex(-1);
        deletedCheckBox.setSelected(false);
    }
}
