/*
 * Modal settings dialog that shows hospital-wide values, program preferences and sub-panels for
 * staff, sections, rooms and colors, and writes them back when OK is pressed. The constructor
 * builds the Swing tree through initComponents, then attaches the color panel, the database radio
 * group, document filters on the numeric fields and a close listener. showDialog calls
 * loadSettings, which fills every field from GalretecRepository hospital values, each with its own
 * fallback default. loadSettings also takes a snapshot of USE_SERVER into useServer and builds
 * fresh staff, section and room panels. OK runs confirmAndClose: if the database radio no longer
 * matches the snapshot the user is asked about a restart, otherwise saveSettings writes every
 * value back through saveSetting and ProgramOptionsStore and the dialog is disposed. Closing from
 * the window frame reloads DistrictCache but saves nothing.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.StringDataHospital;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.Restart;
import ru.medsoftpro.util.SUtil;

/**
 * Every widget field is null until initComponents runs. The values that are actually loaded and
 * saved live in the text fields, the check boxes and the two database radios. The labels,
 * separators and plain panels only carry the layout.
 */
public class SettingsDialog extends JDialog {

    /**
     * The constructor fills this by casting the Frame it receives to JFrame, so passing a Frame
     * that is not a JFrame fails there with ClassCastException.
     */
    private final JFrame parentFrame;
    /**
     * Created in the constructor only after initComponents, because colorsTab must already exist
     * to receive it. initSubPanels calls loadColors on it and saveSettings calls saveColors.
     */
    private final ColorLegendPanel colorPanel;
    /**
     * Snapshot of USE_SERVER taken in loadSettings. isDbModeChanged compares the current radio
     * choice against it, so changing this public field from outside decides whether OK asks for a
     * restart.
     */
    public boolean useServer;
    private boolean dirty;
    /**
     * Replaced by a new instance on every initSubPanels call.
     */
    private DistrictPanel sectionsPanel;
    /**
     * Replaced by a new instance on every initSubPanels call, and added to staffContainer.
     */
    private DoctorsPanel staffPanel;
    /**
     * Replaced by a new instance on every initSubPanels call, and added to roomsContainer.
     */
    private LocationListPanel roomsPanel;
    private JTabbedPane tabbedPane;
    /**
     * The constructor adds embeddedDbRadio and serverDbRadio to this group, so at most one of them
     * can be selected at a time.
     */
    private ButtonGroup dbModeGroup;
    private JButton okButton;
    private ButtonGroup otherGroup;
    private JCheckBox covid131Check;
    private JCheckBox autoParentCheck;
    private JCheckBox cardIncludeCheck;
    private JCheckBox checkLogicCheck;
    private JCheckBox requiredDistrictCheck;
    private JLabel maleAgeUnitLabel;
    private JLabel femaleAgeToLabel;
    private JLabel femaleAgeUnitLabel;
    private JLabel institutionTitleLabel;
    private JLabel criteriaTitleLabel;
    private JLabel streetLabel;
    private JLabel ogrnLabel;
    private JLabel databaseTitleLabel;
    private JLabel settlementLabel;
    private JLabel districtLabel;
    private JLabel regionLabel;
    private JLabel nameLabel;
    private JLabel indexLabel;
    private JLabel chiefDoctorLabel;
    private JLabel okoguLabel;
    private JLabel okpoLabel;
    private JLabel staffTitleLabel;
    private JLabel okvedLabel;
    private JLabel okatoLabel;
    private JLabel reportOfficerLabel;
    private JLabel yearPlanLabel;
    private JLabel glucoseUnitLabel;
    private JLabel okonhLabel;
    private JLabel emailLabel;
    private JLabel phoneLabel;
    private JLabel glucoseLabel;
    private JLabel cholesterolLabel;
    private JLabel preferencesTitleLabel;
    private JLabel cholesterolUnitLabel;
    private JLabel systolicLabel;
    private JLabel systolicUnitLabel;
    private JLabel cabinetLabel;
    private JLabel sectionsTitleLabel;
    private JLabel roomsTitleLabel;
    private JLabel maleAgeFromLabel;
    private JLabel maleAgeToLabel;
    private JLabel femaleAgeFromLabel;
    private JPanel institutionTab;
    private JPanel preferencesTab;
    private JPanel sectionsTab;
    private JPanel buttonPanel;
    private JPanel criteriaPanel;
    private JPanel roomsTab;
    private JPanel agePanel;
    private JSeparator databaseSeparator;
    private JSeparator staffSeparator;
    private JSeparator preferencesSeparator;
    private JSeparator roomsSeparator;
    private JSeparator institutionSeparator;
    private JSeparator sectionsSeparator;
    private JSeparator criteriaSeparator;
    private JPanel colorsTab;
    private JPanel sectionsContainer;
    private JPanel staffContainer;
    private JPanel roomsContainer;
    private JPanel institutionPanel;
    private JPanel preferencesPanel;
    private JPanel staffTab;
    private JRadioButton embeddedDbRadio;
    private JRadioButton serverDbRadio;
    private JTextField bossField;
    private JTextField cabinetNameField;
    private JTextField corporateNameField;
    private JTextField districtField;
    private JTextField glucoseLevelField;
    private JTextField cholesterolLevelField;
    private JTextField indexField;
    private JTextField emailField;
    private JTextField okatoField;
    private JTextField okoguField;
    private JTextField okonhField;
    private JTextField okpoField;
    private JTextField okvedField;
    private JTextField ogrnField;
    private JTextField regionField;
    private JTextField systolicLevelField;
    private JTextField streetField;
    private JTextField workerPhoneField;
    private JTextField settlementField;
    private JTextField workerField;
    private JTextField femaleAgeBeginField;
    private JTextField femaleAgeEndField;
    private JTextField maleAgeBeginField;
    private JTextField maleAgeEndField;
    /**
     * Placed on the institution tab below the year-plan label. The constructor gives it this
     * dialog as owner, and loadSettings refreshes it before any field is filled.
     */
    private YearPlanPanel cabinetPicker;

    /**
     * super(parent, true) makes the dialog modal, so setVisible(true) in showDialog blocks the
     * caller until the dialog is disposed. initComponents has to run first because every widget
     * field is null until then. setLocationRelativeTo comes after the pack inside initComponents,
     * so the dialog is centred using its final size.
     */
    public SettingsDialog(Frame parent) {
        super(parent, true);
        this.parentFrame = (JFrame) parent;
        initComponents();
        setLocationRelativeTo(parent);
        // The color panel goes into the Colors tab, which initComponents leaves empty. It is then
        // given this dialog as its parent.
        colorPanel = new ColorLegendPanel();
        colorsTab.add(colorPanel);
        colorPanel.applyParent(this);
        // Putting the radios in the group here, not in initComponents, is what makes them mutually
        // exclusive. loadSettings later selects exactly one of them.
        dbModeGroup.add(embeddedDbRadio);
        dbModeGroup.add(serverDbRadio);
        // After cabinetPicker gets its owner, a document filter is installed on each numeric
        // field's AbstractDocument. Typed and pasted text therefore passes through the filter
        // before it reaches the field. Glucose and cholesterol use NumericDocumentFilter; the
        // blood-pressure and four age fields use DigitsFilter. saveSettings still range-checks
        // each of these values through validateNumber.
        cabinetPicker.setOwner(this);

        ((AbstractDocument) glucoseLevelField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        ((AbstractDocument) cholesterolLevelField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        ((AbstractDocument) systolicLevelField.getDocument()).setDocumentFilter(new DigitsFilter());
        ((AbstractDocument) femaleAgeBeginField.getDocument()).setDocumentFilter(new DigitsFilter());
        ((AbstractDocument) maleAgeBeginField.getDocument()).setDocumentFilter(new DigitsFilter());
        ((AbstractDocument) femaleAgeEndField.getDocument()).setDocumentFilter(new DigitsFilter());
        ((AbstractDocument) maleAgeEndField.getDocument()).setDocumentFilter(new DigitsFilter());
        // windowClosing fires only when the user closes the window from its frame. OK calls
        // dispose directly, and dispose does not raise windowClosing, so this listener does not
        // run on that path.
        addWindowListener(new CloseListener());
    }

    /**
     * Reloads DistrictCache when the window is closed from its frame, so the cache is rebuilt on
     * this path as well as in confirmAndClose. None of the dialog's own fields are saved here.
     * Because of DISPOSE_ON_CLOSE, the dialog is then disposed.
     */
    class CloseListener extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            DistrictCache.getInstance().reload();
        }
    }

    /**
     * Entry point for opening the dialog. Data is reloaded on every call, so a single instance can
     * be shown again. Because the dialog is modal, this method returns only after the dialog has
     * been closed.
     */
    public void showDialog() {
        dirty = false;
        loadSettings();
        setVisible(true);
    }

    /**
     * Which areas are visible depends on the current user's level. Only ADMIN_CODE or HEAD_CODE
     * show the staff, institution, preferences and room areas. sectionsContainer, the colors tab
     * and the criteria tab stay visible for every user. The check calls getLevel on the current
     * user, so it needs CurrentDoctor to hold a user.
     */
    public void loadSettings() {
        // The year-plan panel is refreshed first, before the visibility switch and before any
        // field is filled.
        cabinetPicker.refresh();
        CurrentDoctor current = CurrentDoctor.getInstance();
        if (!(current.getUser().getLevel().equals(UserRoles.ADMIN_CODE) || current.getUser().getLevel().equals(UserRoles.HEAD_CODE))) {
            staffContainer.setVisible(false);
            institutionPanel.setVisible(false);
            preferencesPanel.setVisible(false);
            roomsContainer.setVisible(false);
        } else {
            staffContainer.setVisible(true);
            institutionPanel.setVisible(true);
            preferencesPanel.setVisible(true);
            roomsContainer.setVisible(true);
        }
        // Each field shows the stored hospital value for its key, or the fallback given as the
        // second argument. For example, when no LEVEL_SIST is stored, the systolic field shows
        // 140. These keys must match the ones in saveSettings exactly; otherwise a value saved
        // under one key is never read back.
        corporateNameField.setText(GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));
        cabinetNameField.setText(GalretecRepository.getHospitalValue("CABINET_NAME", "Кабинет профилактики"));
        districtField.setText(GalretecRepository.getHospitalValue("DISTRICT", ""));
        indexField.setText(GalretecRepository.getHospitalValue("INDEX", ""));
        ogrnField.setText(GalretecRepository.getHospitalValue("OGRN", ""));
        regionField.setText(GalretecRepository.getHospitalValue("REGION", ""));
        streetField.setText(GalretecRepository.getHospitalValue("STREET", ""));
        settlementField.setText(GalretecRepository.getHospitalValue("VILLAGE", ""));
        okatoField.setText(GalretecRepository.getHospitalValue("OKATO", ""));
        okoguField.setText(GalretecRepository.getHospitalValue("OKOGU", ""));
        okpoField.setText(GalretecRepository.getHospitalValue("OKPO", ""));
        okvedField.setText(GalretecRepository.getHospitalValue("OKVED", ""));
        okonhField.setText(GalretecRepository.getHospitalValue("OKONH", ""));
        bossField.setText(GalretecRepository.getHospitalValue("BOSS", ""));
        workerField.setText(GalretecRepository.getHospitalValue("WORKER", ""));
        workerPhoneField.setText(GalretecRepository.getHospitalValue("TEL_WORKER", ""));
        emailField.setText(GalretecRepository.getHospitalValue("E-MAIL", ""));
        // The numeric fallbacks here (6, 5, 140, 16, 16, 54, 59) are the same as the defaults that
        // validateNumber uses in saveSettings. A field left untouched therefore round-trips to the
        // same stored value.
        glucoseLevelField.setText(GalretecRepository.getHospitalValue("LEVEL_GLUCOSE", "6"));
        cholesterolLevelField.setText(GalretecRepository.getHospitalValue("LEVEL_HOLE", "5"));
        systolicLevelField.setText(GalretecRepository.getHospitalValue("LEVEL_SIST", "140"));
        femaleAgeBeginField.setText(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_BEGIN", "16"));
        maleAgeBeginField.setText(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_BEGIN", "16"));
        femaleAgeEndField.setText(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_END", "54"));
        maleAgeEndField.setText(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_END", "59"));
        // Boolean.parseBoolean returns true only for "true" in any letter case. A stored "yes" or
        // "1" therefore shows as unchecked. saveSettings writes back "true" or "false" through
        // Boolean.toString.
        requiredDistrictCheck.setSelected(Boolean.parseBoolean(GalretecRepository.getHospitalValue("REQUIRED_DISTRICT", "false")));
        autoParentCheck.setSelected(Boolean.parseBoolean(GalretecRepository.getHospitalValue("AUTO_PARENT", "true")));
        checkLogicCheck.setSelected(Boolean.parseBoolean(GalretecRepository.getHospitalValue("CHECK_LOGIC", "false")));
        covid131Check.setSelected(Boolean.parseBoolean(GalretecRepository.getHospitalValue("131_COVID", "true")));
        cardIncludeCheck.setSelected(Boolean.parseBoolean(GalretecRepository.getHospitalValue("CARD_SUCCESSFULLY_INCLUDE", "false")));

        // USE_SERVER is read from the program properties, not from the hospital table. Both the
        // default "FALSE" and any value other than a case-insensitive "true" mean embedded mode.
        Properties prop = new ProgramOptionsStore().getProgrammProperties();
        useServer = Boolean.parseBoolean(prop.getProperty("USE_SERVER", "FALSE")); // начальное значение
        // Exactly one radio is selected here. saveSettings relies on this to decide what to write
        // for USE_SERVER.
        if (useServer) serverDbRadio.setSelected(true);
        else embeddedDbRadio.setSelected(true);

        // The sub-panels are built last, after the visibility switch. The staff and room panels
        // are therefore added to containers that may already be hidden for a user who is not admin
        // or head.
        initSubPanels();
    }

    /**
     * Each call reloads the colors and creates new DoctorsPanel, DistrictPanel and
     * LocationListPanel instances. Each panel is tied to this dialog as its owner, loads its own
     * data and is added to its container. The room panel receives its owner through its
     * constructor, the other two through setOwner.
     */
    private void initSubPanels() {
        colorPanel.loadColors();
        staffPanel = new DoctorsPanel();
        staffPanel.setOwner(this);
        staffPanel.reload();
        staffContainer.add(staffPanel);

        sectionsPanel = new DistrictPanel();
        sectionsPanel.setOwner(this);
        sectionsPanel.refresh();
        sectionsContainer.add(sectionsPanel);

        roomsPanel = new LocationListPanel(this);
        roomsPanel.refresh();
        roomsContainer.add(roomsPanel);
    }

    /**
     * Reports the current radio selection, not the stored setting. Use useServer for the value
     * that was loaded when the dialog opened.
     */
    public boolean isServerMode() {
        return serverDbRadio.isSelected();
    }

    /**
     * True when the user switched database mode since loadSettings. For example, if useServer is
     * false and the server radio is selected, this returns true, and OK then asks about a restart
     * instead of closing.
     */
    private boolean isDbModeChanged() {
        return (serverDbRadio.isSelected() != useServer);
    }

    /**
     * DistrictCache is reloaded first, so the reload happens whichever branch runs, including when
     * the restart prompt is answered without a restart. When the database mode changed, the
     * settings are saved and Restart.start is called only if Msgbox returns 1. Any other answer
     * saves nothing and leaves the dialog open. When the mode is unchanged, the settings are saved
     * and the dialog is disposed.
     */
    private void confirmAndClose() {
        DistrictCache.getInstance().reload();
        if (isDbModeChanged()) {
            String message;
            if (isServerMode())
                message = "После внесенных изменений программу необходимо перезапустить";
            else
                message = "После внесенных изменений программу необходимо перезапустить";
            // Msgbox receives the two button captions in order. Its result is checked only against
            // the number 1.
            int ans = SUtil.Msgbox(this,
                    message,
                    "Внимание",
                    new String[]{"Перезапустить программу", "Отмена"});
            if (ans == 1) {
                saveSettings();
                Restart.start(this);
            }
        } else {
            saveSettings();
            dispose();
        }
    }

    /**
     * Writes every hospital value through its own saveSetting call, then the database mode, the
     * program and user properties, and finally the colors. If a call fails part way, the keys
     * written before it have already been stored. The keys match those read in loadSettings.
     */
    public void saveSettings() {

        // Free-text fields are stored exactly as typed, including empty strings, so clearing a
        // field stores "" rather than removing the key.
        saveSetting("CORPORATE_NAME", corporateNameField.getText());
        saveSetting("CABINET_NAME", cabinetNameField.getText());
        saveSetting("DISTRICT", districtField.getText());
        saveSetting("INDEX", indexField.getText());
        saveSetting("OGRN", ogrnField.getText());
        saveSetting("REGION", regionField.getText());
        saveSetting("STREET", streetField.getText());
        saveSetting("VILLAGE", settlementField.getText());
        saveSetting("OKATO", okatoField.getText());
        saveSetting("OKOGU", okoguField.getText());
        saveSetting("OKPO", okpoField.getText());
        saveSetting("OKVED", okvedField.getText());
        saveSetting("OKONH", okonhField.getText());
        saveSetting("BOSS", bossField.getText());
        saveSetting("WORKER", workerField.getText());
        saveSetting("TEL_WORKER", workerPhoneField.getText());
        saveSetting("E-MAIL", emailField.getText());
        // Check boxes are stored as "true" or "false", the only forms loadSettings reads as a
        // definite state.
        saveSetting("REQUIRED_DISTRICT", Boolean.toString(requiredDistrictCheck.isSelected()));
        saveSetting("AUTO_PARENT", Boolean.toString(autoParentCheck.isSelected()));
        saveSetting("CHECK_LOGIC", Boolean.toString(checkLogicCheck.isSelected()));
        saveSetting("131_COVID", Boolean.toString(covid131Check.isSelected()));
        saveSetting("CARD_SUCCESSFULLY_INCLUDE", Boolean.toString(cardIncludeCheck.isSelected()));
        // Out-of-range values are replaced, not adjusted: text that is not a number, or lies
        // outside [min, max], is swapped for the default. For example, glucose "25" is above 20
        // and is stored as "6", while cholesterol "7.5" is within 4..10 and is stored as typed.
        saveSetting("LEVEL_GLUCOSE", validateNumber(glucoseLevelField.getText(),
                4, 20, "6"));
        saveSetting("LEVEL_HOLE", validateNumber(cholesterolLevelField.getText(),
                4, 10, "5"));
        saveSetting("LEVEL_SIST", validateNumber(systolicLevelField.getText(),
                100, 200, "140"));
        // Begin and end ages are each checked only against their own range. Every begin range tops
        // out at 20 and every end range starts at 50 or 55, so a stored begin is always below its
        // stored end. For example, a female end of "45" is below 50 and becomes "54".
        saveSetting("WORKING_AGE_FEMALE_BEGIN", validateNumber(femaleAgeBeginField.getText(), 14, 20, "16"));
        saveSetting("WORKING_AGE_MALE_BEGIN", validateNumber(maleAgeBeginField.getText(), 14, 20, "16"));
        saveSetting("WORKING_AGE_FEMALE_END", validateNumber(femaleAgeEndField.getText(), 50, 70, "54"));
        saveSetting("WORKING_AGE_MALE_END", validateNumber(maleAgeEndField.getText(), 55, 70, "59"));

        // A fresh store is created here. USE_SERVER is set on its program properties, and then
        // both update methods are called on it.
        ProgramOptionsStore options = new ProgramOptionsStore();

        // If neither radio were selected, USE_SERVER would be left as it was. loadSettings always
        // selects one, so one of the two branches runs.
        if (serverDbRadio.isSelected())
            options.getProgrammProperties().setProperty("USE_SERVER", "TRUE");
        if (embeddedDbRadio.isSelected())
            options.getProgrammProperties().setProperty("USE_SERVER", "FALSE");

        options.updateProgrammProperties();
        options.updateUserProperties();
        // Colors are saved last, through the panel that loadColors filled in initSubPanels.
        colorPanel.saveColors();

    }


    // Returns the value if it is a number within [min, max], otherwise the default
    private String validateNumber(String value, double min, double max, String defValue) {
        // Null, blank or whitespace-only text returns the default. For accepted input, the text is
        // returned unchanged, so "5.50" is stored as "5.50" and not reformatted.
        if (value == null || value.trim().isEmpty()) return defValue;
        if (SUtil.isDouble(value)) {
            double val = Double.parseDouble(value);
            // Both ends are inclusive, so min and max themselves pass. For example, systolic "100"
            // and "200" are kept, while "99" becomes "140".
            if (val < min || val > max) return defValue;
            else return value;
        } else
            return defValue;
    }

    /**
     * Works as an upsert: it looks up the existing record for the key and overwrites its value.
     * When no record is found, it creates a new one with that key. The record is then saved, so
     * calling this twice with the same key updates the record found by the lookup instead of
     * adding a second one.
     */
    private void saveSetting(String key, String value) {
        StringDataHospital hosp = GalretecRepository.findHospitalDataByKey(key);
        if (hosp == null) {
            hosp = new StringDataHospital();
            hosp.setKey(key);
        }
        hosp.setValue(value);

        GalretecRepository.saveHospitalData(hosp);
    }

    /**
     * Builds the whole widget tree with absolute positions. In AbsoluteConstraints, a width or
     * height of -1 means the component's preferred size. Tabs are added in display order:
     * institution, staff, sections, preferences, colors, criteria, rooms. The staff, sections,
     * rooms and colors containers are left empty here and are filled later by initSubPanels and
     * the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        dbModeGroup = new ButtonGroup();
        otherGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        institutionTab = new JPanel();
        institutionTitleLabel = new JLabel();
        institutionPanel = new JPanel();
        indexLabel = new JLabel();
        ogrnLabel = new JLabel();
        ogrnField = new JTextField();
        indexField = new JTextField();
        regionLabel = new JLabel();
        regionField = new JTextField();
        settlementLabel = new JLabel();
        streetLabel = new JLabel();
        streetField = new JTextField();
        settlementField = new JTextField();
        districtLabel = new JLabel();
        districtField = new JTextField();
        nameLabel = new JLabel();
        corporateNameField = new JTextField();
        chiefDoctorLabel = new JLabel();
        bossField = new JTextField();
        okoguLabel = new JLabel();
        okoguField = new JTextField();
        okpoLabel = new JLabel();
        okvedLabel = new JLabel();
        okatoLabel = new JLabel();
        okpoField = new JTextField();
        okvedField = new JTextField();
        okatoField = new JTextField();
        workerField = new JTextField();
        reportOfficerLabel = new JLabel();
        yearPlanLabel = new JLabel();
        workerPhoneField = new JTextField();
        okonhField = new JTextField();
        okonhLabel = new JLabel();
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        cabinetPicker = new YearPlanPanel();
        cabinetLabel = new JLabel();
        cabinetNameField = new JTextField();
        institutionSeparator = new JSeparator();
        staffTab = new JPanel();
        staffContainer = new JPanel();
        staffTitleLabel = new JLabel();
        staffSeparator = new JSeparator();
        sectionsTab = new JPanel();
        sectionsContainer = new JPanel();
        sectionsTitleLabel = new JLabel();
        sectionsSeparator = new JSeparator();
        preferencesTab = new JPanel();
        preferencesTitleLabel = new JLabel();
        preferencesSeparator = new JSeparator();
        preferencesPanel = new JPanel();
        embeddedDbRadio = new JRadioButton();
        serverDbRadio = new JRadioButton();
        databaseSeparator = new JSeparator();
        databaseTitleLabel = new JLabel();
        requiredDistrictCheck = new JCheckBox();
        autoParentCheck = new JCheckBox();
        checkLogicCheck = new JCheckBox();
        agePanel = new JPanel();
        maleAgeUnitLabel = new JLabel();
        maleAgeEndField = new JTextField();
        maleAgeFromLabel = new JLabel();
        maleAgeBeginField = new JTextField();
        maleAgeToLabel = new JLabel();
        femaleAgeFromLabel = new JLabel();
        femaleAgeBeginField = new JTextField();
        femaleAgeToLabel = new JLabel();
        femaleAgeEndField = new JTextField();
        femaleAgeUnitLabel = new JLabel();
        covid131Check = new JCheckBox();
        cardIncludeCheck = new JCheckBox();
        colorsTab = new JPanel();
        criteriaPanel = new JPanel();
        criteriaTitleLabel = new JLabel();
        criteriaSeparator = new JSeparator();
        glucoseUnitLabel = new JLabel();
        glucoseLevelField = new JTextField();
        glucoseLabel = new JLabel();
        cholesterolLabel = new JLabel();
        cholesterolLevelField = new JTextField();
        cholesterolUnitLabel = new JLabel();
        systolicLabel = new JLabel();
        systolicLevelField = new JTextField();
        systolicUnitLabel = new JLabel();
        roomsTab = new JPanel();
        roomsContainer = new JPanel();
        roomsTitleLabel = new JLabel();
        roomsSeparator = new JSeparator();
        buttonPanel = new JPanel();
        okButton = new JButton();

        // With DISPOSE_ON_CLOSE, closing from the window frame disposes the dialog without calling
        // saveSettings. Only the OK path saves.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Настройки программы");
        // The minimum width of 725 is below the preferred 845, so the dialog can be narrowed down
        // to 725. The tabbed pane inside is laid out at a fixed width of 810 starting at x 10.
        setMinimumSize(new Dimension(725, 580));
        setPreferredSize(new Dimension(845, 580));
        getContentPane().setLayout(new AbsoluteLayout());

        tabbedPane.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        tabbedPane.setMinimumSize(new Dimension(650, 500));
        tabbedPane.setPreferredSize(new Dimension(650, 500));

        institutionTab.setLayout(new AbsoluteLayout());

        institutionTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        institutionTitleLabel.setText("Название медицинского учреждения и адрес");
        institutionTab.add(institutionTitleLabel, new AbsoluteConstraints(10, 17, 390, 20));

        institutionPanel.setLayout(new AbsoluteLayout());

        indexLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        indexLabel.setText("Индекс");
        institutionPanel.add(indexLabel, new AbsoluteConstraints(10, 220, -1, 20));

        ogrnLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        ogrnLabel.setText("ОГРН");
        institutionPanel.add(ogrnLabel, new AbsoluteConstraints(10, 190, -1, 20));

        ogrnField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        ogrnField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(ogrnField, new AbsoluteConstraints(190, 190, 190, -1));

        indexField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        indexField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(indexField, new AbsoluteConstraints(190, 220, 190, -1));

        regionLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        regionLabel.setText("Регион");
        institutionPanel.add(regionLabel, new AbsoluteConstraints(10, 40, 80, 20));

        regionField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        regionField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(regionField, new AbsoluteConstraints(130, 40, 250, -1));

        settlementLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        settlementLabel.setText("Населенный пункт");
        institutionPanel.add(settlementLabel, new AbsoluteConstraints(10, 100, -1, 20));

        streetLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        streetLabel.setText("Улица, дом");
        institutionPanel.add(streetLabel, new AbsoluteConstraints(10, 130, -1, 20));

        streetField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        streetField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(streetField, new AbsoluteConstraints(130, 130, 250, -1));

        settlementField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        settlementField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(settlementField, new AbsoluteConstraints(130, 100, 250, -1));

        districtLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        districtLabel.setText("Район");
        institutionPanel.add(districtLabel, new AbsoluteConstraints(10, 70, -1, 20));

        districtField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        districtField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(districtField, new AbsoluteConstraints(130, 70, 250, -1));

        nameLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        nameLabel.setText("Название");
        institutionPanel.add(nameLabel, new AbsoluteConstraints(10, 10, 80, 20));

        corporateNameField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        corporateNameField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(corporateNameField, new AbsoluteConstraints(130, 10, 250, -1));

        chiefDoctorLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        chiefDoctorLabel.setText("Главный врач");
        institutionPanel.add(chiefDoctorLabel, new AbsoluteConstraints(420, 10, 90, 20));

        bossField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        bossField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(bossField, new AbsoluteConstraints(520, 10, 210, -1));

        okoguLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okoguLabel.setText("Код министерства по ОКОГУ");
        institutionPanel.add(okoguLabel, new AbsoluteConstraints(10, 370, 180, 20));

        okoguField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okoguField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(okoguField, new AbsoluteConstraints(190, 370, 190, -1));

        okpoLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okpoLabel.setText("Код по ОКПО");
        institutionPanel.add(okpoLabel, new AbsoluteConstraints(10, 250, 110, 20));

        okvedLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okvedLabel.setText("Вид деятельности по ОКВЭД");
        institutionPanel.add(okvedLabel, new AbsoluteConstraints(10, 280, 180, 20));

        okatoLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okatoLabel.setText("Код территории по ОКАТО");
        institutionPanel.add(okatoLabel, new AbsoluteConstraints(10, 310, 180, 20));

        okpoField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okpoField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(okpoField, new AbsoluteConstraints(190, 250, 190, -1));

        okvedField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okvedField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(okvedField, new AbsoluteConstraints(190, 280, 190, -1));

        okatoField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okatoField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(okatoField, new AbsoluteConstraints(190, 310, 190, -1));

        workerField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        workerField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(workerField, new AbsoluteConstraints(550, 110, 220, -1));

        reportOfficerLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        reportOfficerLabel.setText("<html>Ответственный за создание отчетов</html>");
        institutionPanel.add(reportOfficerLabel, new AbsoluteConstraints(420, 100, 120, 30));

        yearPlanLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        yearPlanLabel.setText("План на год");
        institutionPanel.add(yearPlanLabel, new AbsoluteConstraints(420, 200, 80, 20));

        workerPhoneField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        workerPhoneField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(workerPhoneField, new AbsoluteConstraints(520, 40, 210, -1));

        okonhField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okonhField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(okonhField, new AbsoluteConstraints(190, 340, 190, -1));

        okonhLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okonhLabel.setText("Код отрасли по ОКОНХ");
        institutionPanel.add(okonhLabel, new AbsoluteConstraints(10, 340, 180, 20));

        emailLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        emailLabel.setText("E-mail");
        institutionPanel.add(emailLabel, new AbsoluteConstraints(420, 70, 80, 20));

        emailField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        emailField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(emailField, new AbsoluteConstraints(520, 70, 210, -1));

        phoneLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        phoneLabel.setText("Телефон");
        institutionPanel.add(phoneLabel, new AbsoluteConstraints(420, 40, 80, 20));
        // The year-plan panel takes its preferred size at this position, directly under its label
        // at y 200.
        institutionPanel.add(cabinetPicker, new AbsoluteConstraints(420, 220, -1, -1));

        cabinetLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        cabinetLabel.setText("<html>Кабинет проведения диспансеризации</html>");
        institutionPanel.add(cabinetLabel, new AbsoluteConstraints(420, 140, 140, 30));

        cabinetNameField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        cabinetNameField.setPreferredSize(new Dimension(200, 21));
        institutionPanel.add(cabinetNameField, new AbsoluteConstraints(550, 150, 220, -1));

        // institutionPanel holds every institution field and is placed as one unit. Hiding it in
        // loadSettings therefore hides all those fields while the tab title and separator stay
        // visible.
        institutionTab.add(institutionPanel, new AbsoluteConstraints(10, 60, 780, 410));
        institutionTab.add(institutionSeparator, new AbsoluteConstraints(10, 50, 780, 10));

        tabbedPane.addTab("Учреждение", institutionTab);

        staffTab.setLayout(new AbsoluteLayout());

        staffContainer.setMinimumSize(new Dimension(600, 300));
        staffContainer.setPreferredSize(new Dimension(600, 300));
        staffTab.add(staffContainer, new AbsoluteConstraints(10, 60, 780, 400));

        staffTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        staffTitleLabel.setText("Сотрудники ЛПУ допущенные к ведению карт учета");
        staffTitleLabel.setMinimumSize(new Dimension(600, 15));
        staffTitleLabel.setPreferredSize(new Dimension(600, 15));
        staffTab.add(staffTitleLabel, new AbsoluteConstraints(10, 15, -1, 20));
        staffTab.add(staffSeparator, new AbsoluteConstraints(10, 50, 780, 10));

        tabbedPane.addTab("Сотрудники", staffTab);

        sectionsTab.setLayout(new AbsoluteLayout());
        sectionsTab.add(sectionsContainer, new AbsoluteConstraints(10, 60, 780, 400));

        sectionsTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        sectionsTitleLabel.setText("Участки обслуживания");
        sectionsTitleLabel.setMinimumSize(new Dimension(600, 15));
        sectionsTitleLabel.setPreferredSize(new Dimension(600, 15));
        sectionsTab.add(sectionsTitleLabel, new AbsoluteConstraints(10, 15, -1, 20));
        sectionsTab.add(sectionsSeparator, new AbsoluteConstraints(10, 50, 780, 10));

        tabbedPane.addTab("Участки", sectionsTab);

        preferencesTab.setLayout(new AbsoluteLayout());

        preferencesTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        preferencesTitleLabel.setText("Предпочтения");
        preferencesTitleLabel.setMinimumSize(new Dimension(600, 15));
        preferencesTitleLabel.setPreferredSize(new Dimension(600, 15));
        preferencesTab.add(preferencesTitleLabel, new AbsoluteConstraints(10, 15, -1, 20));
        preferencesTab.add(preferencesSeparator, new AbsoluteConstraints(10, 50, 780, 10));

        preferencesPanel.setLayout(new AbsoluteLayout());

        embeddedDbRadio.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        embeddedDbRadio.setText("использовать встроенную базу данных");
        preferencesPanel.add(embeddedDbRadio, new AbsoluteConstraints(20, 40, -1, -1));

        serverDbRadio.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        serverDbRadio.setText("подключаться к базе данных на сервере");
        serverDbRadio.addActionListener(this::onServerToggle);
        preferencesPanel.add(serverDbRadio, new AbsoluteConstraints(20, 70, -1, -1));
        preferencesPanel.add(databaseSeparator, new AbsoluteConstraints(10, 110, 690, 10));

        databaseTitleLabel.setFont(new Font("Tahoma", Font.PLAIN, 14)); // NOI18N
        databaseTitleLabel.setText("Использование базы данных");
        preferencesPanel.add(databaseTitleLabel, new AbsoluteConstraints(10, 10, 210, -1));

        requiredDistrictCheck.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        requiredDistrictCheck.setText("Обязательно отмечать с какого участка");
        preferencesPanel.add(requiredDistrictCheck, new AbsoluteConstraints(10, 130, -1, -1));

        autoParentCheck.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        autoParentCheck.setText("Автоматически отмечать родительские пункты в таблице 'Выявленные заболевания'");
        preferencesPanel.add(autoParentCheck, new AbsoluteConstraints(10, 160, -1, -1));

        checkLogicCheck.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        checkLogicCheck.setText("Не закрывать карту диспансеризации при наличии ошибок заполнения");
        preferencesPanel.add(checkLogicCheck, new AbsoluteConstraints(10, 190, 590, -1));

        // The four age fields get no font of their own here; only the border title and the labels
        // use the 12-point font.
        agePanel.setBorder(BorderFactory.createTitledBorder(null, "Трудоспособный возраст", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 12)));
        agePanel.setLayout(new AbsoluteLayout());

        maleAgeUnitLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        maleAgeUnitLabel.setText("лет");
        agePanel.add(maleAgeUnitLabel, new AbsoluteConstraints(240, 30, 30, 20));
        agePanel.add(maleAgeEndField, new AbsoluteConstraints(180, 30, 50, -1));

        maleAgeFromLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        maleAgeFromLabel.setText("Мужчины: от");
        agePanel.add(maleAgeFromLabel, new AbsoluteConstraints(10, 30, 90, 20));
        agePanel.add(maleAgeBeginField, new AbsoluteConstraints(100, 30, 50, -1));

        maleAgeToLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        maleAgeToLabel.setText("до");
        agePanel.add(maleAgeToLabel, new AbsoluteConstraints(160, 30, 30, 20));

        femaleAgeFromLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        femaleAgeFromLabel.setText("Женщины: от");
        agePanel.add(femaleAgeFromLabel, new AbsoluteConstraints(10, 60, 90, 20));
        agePanel.add(femaleAgeBeginField, new AbsoluteConstraints(100, 60, 50, -1));

        femaleAgeToLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        femaleAgeToLabel.setText("до");
        agePanel.add(femaleAgeToLabel, new AbsoluteConstraints(160, 60, 30, 20));
        agePanel.add(femaleAgeEndField, new AbsoluteConstraints(180, 60, 50, -1));

        femaleAgeUnitLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        femaleAgeUnitLabel.setText("лет");
        agePanel.add(femaleAgeUnitLabel, new AbsoluteConstraints(240, 60, 30, 20));

        // The age panel sits inside preferencesPanel, so its fields are hidden together with it
        // for users who are not admin or head.
        preferencesPanel.add(agePanel, new AbsoluteConstraints(10, 290, 290, 100));

        covid131Check.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        covid131Check.setText("Форма 131о с исследованиями углубленной диспансеризации");
        preferencesPanel.add(covid131Check, new AbsoluteConstraints(10, 220, 440, -1));

        cardIncludeCheck.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        cardIncludeCheck.setText("Включать в отчеты по врачам и участкам только карты с успешным прохождением проверки в ТФОМС");
        preferencesPanel.add(cardIncludeCheck, new AbsoluteConstraints(10, 250, 650, -1));

        preferencesTab.add(preferencesPanel, new AbsoluteConstraints(10, 60, 780, 400));

        tabbedPane.addTab("Предпочтения", preferencesTab);
        // colorsTab is added empty; the constructor adds the color panel to it after
        // initComponents returns.
        tabbedPane.addTab("Цвета", colorsTab);

        criteriaPanel.setLayout(new AbsoluteLayout());

        criteriaTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        criteriaTitleLabel.setText("Значения показателей, при превышении которых необходима отметка в таблице риска");
        criteriaPanel.add(criteriaTitleLabel, new AbsoluteConstraints(10, 17, 650, 20));
        criteriaPanel.add(criteriaSeparator, new AbsoluteConstraints(10, 50, 780, 10));

        glucoseUnitLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        glucoseUnitLabel.setText("ммоль/л");
        criteriaPanel.add(glucoseUnitLabel, new AbsoluteConstraints(250, 70, 120, 20));

        glucoseLevelField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        glucoseLevelField.setPreferredSize(new Dimension(200, 21));
        criteriaPanel.add(glucoseLevelField, new AbsoluteConstraints(190, 70, 50, -1));

        glucoseLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        glucoseLabel.setText("Уровень глюкозы");
        criteriaPanel.add(glucoseLabel, new AbsoluteConstraints(10, 70, 120, 20));

        cholesterolLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        cholesterolLabel.setText("Уровень холестерина");
        criteriaPanel.add(cholesterolLabel, new AbsoluteConstraints(10, 100, 150, 20));

        cholesterolLevelField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        cholesterolLevelField.setPreferredSize(new Dimension(200, 21));
        criteriaPanel.add(cholesterolLevelField, new AbsoluteConstraints(190, 100, 50, -1));

        cholesterolUnitLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        cholesterolUnitLabel.setText("ммоль/л");
        criteriaPanel.add(cholesterolUnitLabel, new AbsoluteConstraints(250, 100, 120, 20));

        systolicLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        systolicLabel.setText("Уровень систолического АД");
        criteriaPanel.add(systolicLabel, new AbsoluteConstraints(10, 130, 170, 20));

        systolicLevelField.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        systolicLevelField.setPreferredSize(new Dimension(200, 21));
        criteriaPanel.add(systolicLevelField, new AbsoluteConstraints(190, 130, 50, -1));

        systolicUnitLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        systolicUnitLabel.setText("мм.рт.ст.");
        criteriaPanel.add(systolicUnitLabel, new AbsoluteConstraints(250, 130, 120, 20));

        // criteriaPanel is added directly as a tab, not inside a container that loadSettings
        // hides. Every user therefore sees the thresholds, and OK saves them for every user.
        tabbedPane.addTab("Критерии", criteriaPanel);

        roomsTab.setLayout(new AbsoluteLayout());

        roomsContainer.setMinimumSize(new Dimension(600, 300));
        roomsContainer.setPreferredSize(new Dimension(600, 300));
        roomsTab.add(roomsContainer, new AbsoluteConstraints(10, 60, 780, 400));

        roomsTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        roomsTitleLabel.setText("Название кабинетов и их расположение");
        roomsTitleLabel.setMinimumSize(new Dimension(600, 15));
        roomsTitleLabel.setPreferredSize(new Dimension(600, 15));
        roomsTab.add(roomsTitleLabel, new AbsoluteConstraints(10, 15, -1, 20));
        roomsTab.add(roomsSeparator, new AbsoluteConstraints(10, 50, 780, 10));

        tabbedPane.addTab("Расположение кабинетов", roomsTab);

        // The tabbed pane is the only child of the content pane besides the button panel and the
        // OK button.
        getContentPane().add(tabbedPane, new AbsoluteConstraints(10, 0, 810, -1));

        buttonPanel.setLayout(new GridBagLayout());
        getContentPane().add(buttonPanel, new AbsoluteConstraints(562, 502, -1, -1));

        okButton.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        okButton.setText("OK");
        okButton.addActionListener(this::onOkClicked);
        // The OK button is placed directly on the content pane at (510, 510), 310 wide. It is not
        // placed inside buttonPanel.
        getContentPane().add(okButton, new AbsoluteConstraints(510, 510, 310, -1));

        // pack sizes the dialog from the preferred sizes set above. The constructor centres it
        // only after this.
        pack();
    }

    private void onServerToggle(ActionEvent evt) {
    }

    /**
     * The only action of the OK button; confirmAndClose decides whether it saves, restarts or
     * keeps the dialog open.
     */
    private void onOkClicked(ActionEvent evt) {
        confirmAndClose();
    }

}
