package unnamed;

import galretec.entity.DistrictTable;
import galretec.entity.FirstStep;
import galretec.entity.GalretecCard;
import galretec.entity.SecondStep;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import org.hibernate.Hibernate;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.STimeTextField;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

/**
 * Редактор карты диспансеризации (state PATIENT of MainController): the card form, whose fields
 * are named after the GalretecCard columns and bound by ComponentsManager, and the first step,
 * second step, disease and risk tables run by ExaminationTables. The listener gets 100 on a user
 * edit, 101 after a save and 102 when the card's type (covid) changed.
 */
public class PatientPanel extends JPanel implements ContentPanel {

    private static final Font FONT = new Font("Tahoma", Font.PLAIN, 12);
    private static final Color MARK_COLOR = new Color(255, 248, 210);

    private InterformListener listener;
    private GalretecCard card;
    private String validationMessage = "";
    // True while the form is filled from the card, so those changes do not count as edits.
    private boolean loading = false;
    private boolean modified = false;

    private final PanelWithTable firstStepTable = new PanelWithTable();
    private final PanelWithTable secondStepTable = new PanelWithTable();
    private final PanelWithTable diseaseTable = new PanelWithTable();
    private final PanelWithTable riskTable = new PanelWithTable();
    private final ExaminationTables tables;
    private final ComponentsManager manager;

    private final JPanel formPanel = new JPanel(new AbsoluteLayout());
    private final JLabel headerLabel = new JLabel();
    private final SDataTextField dateCreateField = new SDataTextField();
    private final STimeTextField timeCreateField = new STimeTextField();
    private final JComboBox districtCombo = new JComboBox();
    private final JCheckBox covidCheck = new JCheckBox();
    private final JCheckBox riskFactorsCheck = new JCheckBox();
    private final HtmlTextPanel detectionPanel = new HtmlTextPanel();

    public PatientPanel() {
        initComponents();
        // Built after initComponents, from the named fields it created.
        manager = new ComponentsManager(this);
        manager.fillListeners(new FormChangeListener());
        tables = new ExaminationTables(firstStepTable, secondStepTable, diseaseTable, riskTable);
        tables.setupTables(new CardCellRenderer());
    }

    public void initialize(InterformListener observer) {
        this.listener = observer;
    }

    /**
     * Loads the card into the form and the tables. Cards made before the in-depth (post-COVID)
     * steps existed get them first, since the card rules of the tables read them on every card.
     * The editor holds the card apart from the thread's session, as GalretecPanel.addCard leaves a
     * new card, so that only saveCard stores what is done to it here.
     */
    public void showCard(GalretecCard disp) {
        loading = true;
        card = disp;
        for (Object part : new Object[]{card.getFirstStepMap(), card.getSecondStepMap(), card.getDiseaseMap(),
                card.getRiskMap(), card.getPerson().getListGalretecCard(), card.getDoctor()}) {
            Hibernate.initialize(part);
        }
        GalretecRepository.closeSession();
        CardStepCatalog catalog = CardStepCatalog.getInstance();
        if (!card.getFirstStepMap().containsKey("Сатурация")) {
            catalog.fillSecondStages(card);
        }
        if (!card.getSecondStepMap().containsKey("Эхокардиография")) {
            catalog.fillThirdStages(card);
        }
        headerLabel.setText(GalretecUtils.buildCardHeader(card));
        FormValidator.resetBorders(this);
        districtCombo.setModel(new DistrictComboModel());
        manager.fillFieldsFromEntity(card);
        GalretecUtils.setDateTimeFields(card.getDateCreate(), dateCreateField, timeCreateField);
        districtCombo.setSelectedItem(card.getDistrictCode() == null ? null
                : GalretecRepository.findDistrictByCode(card.getDistrictCode()));
        loadTables();
        validationMessage = "";
        modified = false;
        loading = false;
    }

    public GalretecCard getCard() {
        return card;
    }

    /**
     * Checks the form with GalretecCardValidator. When a closed card is saved and the setting
     * CHECK_LOGIC is on, the risk-factor checks (CheckUnitList) must also pass: their findings are
     * listed in ErrorListDialog, whose OK saves each unit into the card.
     */
    public boolean isCardValid() {
        tables.stopCellEditing();
        GalretecUtils.formatDateTimeFields(manager);
        FormValidator.resetBorders(this);
        GalretecCardValidator validator = new GalretecCardValidator(manager, card);
        if (validator.hasBasicErrors()) {
            validator.highlightBasicErrors(this);
            validationMessage = validator.getAllErrors();
            return false;
        }
        if (!manager.getTextFromComponent("DATE_END").isEmpty()
                && Boolean.parseBoolean(GalretecRepository.getHospitalValue("CHECK_LOGIC", "false"))) {
            // The units read the card, so it gets the form's values first.
            formToCard();
            CheckUnitList checks = new CheckUnitList(card);
            if (checks.hasText()) {
                ErrorListDialog dialog = new ErrorListDialog(MainFrameHolder.getMainFrame());
                dialog.showUnits(checks.getUnits());
                dialog.setVisible(true);
                if (dialog.isConfirmed()) {
                    // The units wrote risk flags and SCORE levels into the card.
                    loading = true;
                    manager.fillFieldsFromEntity(card);
                    loading = false;
                    riskTable.repaint();
                    showDetections();
                    setModified();
                    checks.reset();
                }
                if (checks.hasText()) {
                    validationMessage = checks.getText();
                    return false;
                }
            }
        }
        validationMessage = "";
        return true;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    /**
     * Writes the form into the card and saves it with all its rows. A closed card is marked
     * correct when no risk-factor check finds anything (the «Анализ» column of the journal).
     */
    public void saveCard() {
        tables.stopCellEditing();
        formToCard();
        if (card.getDateEnd() != null) {
            card.setCorrect(!new CheckUnitList(card).hasText());
        }
        GalretecRepository.saveCard(card);
        GalretecRepository.closeSession();
        modified = false;
        listener.action(101);
    }

    /**
     * Asks about unsaved edits. «Сохранить» saves a valid card; an invalid one keeps the user
     * here with the validation message.
     */
    public boolean canClose() {
        if (card == null) {
            return true;
        }
        tables.stopCellEditing();
        if (!modified) {
            return true;
        }
        int answer = SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Сохранить изменения в карте?", "Внимание", 4,
                new String[]{"Сохранить", "Выйти без сохранения", "Отмена"});
        if (answer == 1) {
            if (!isCardValid()) {
                SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Сохранить изменения невозможно: " + validationMessage);
                return false;
            }
            saveCard();
            return true;
        }
        if (answer == 2) {
            modified = false;
            return true;
        }
        return false;
    }

    /**
     * Prints the open card as the card journal does: the COVID layout for a covid card.
     */
    public void printCard() {
        tables.stopCellEditing();
        if (card.getCovid() != null && card.getCovid()) {
            new GalretecCardReport2().printCard(card);
        } else {
            new GalretecCardReport().openCard(card);
        }
    }

    /**
     * The open card stays as it is when the user comes back to this panel.
     */
    @Override
    public void display(Object obj) {
    }

    private void loadTables() {
        tables.loadCard(card, new TableEditListener(), new FormChangeListener());
        showDetections();
    }

    private void formToCard() {
        GalretecUtils.formatDateTimeFields(manager);
        manager.fillEntityFromFields(card);
        // DATE_CREATE keeps its time of day, which the field of that name does not hold.
        Date created = GalretecUtils.combineDateTime(dateCreateField, timeCreateField);
        if (created != null) {
            card.setDateCreate(created);
        }
        DistrictTable district = (DistrictTable) districtCombo.getSelectedItem();
        if (district != null) {
            card.setDistrictCode(district.getDistrictCode());
            card.setDistrictName(district.getDistrictName());
        }
    }

    private void showDetections() {
        detectionPanel.setContent("<b>Выявленные заболевания (№ строк):</b> " + GalretecUtils.getDetectionList(diseaseTable)
                + "<br><b>Выявленные факторы риска (№ строк):</b> " + GalretecUtils.getDetectionList(riskTable));
    }

    private void setModified() {
        if (loading || card == null) {
            return;
        }
        modified = true;
        if (listener != null) {
            listener.action(100);
        }
    }

    /** Any change of a form field, or an examination result entered through the pencil button. */
    class FormChangeListener implements InterformListener {
        @Override
        public void action(Object arg) {
            setModified();
        }
    }

    /**
     * Edits in the tables: a ticked disease ticks its parents, a cleared one clears its children
     * (AUTO_PARENT); a risk-factor edit (127) updates RISK_FACTORS.
     */
    class TableEditListener implements InterformListener {
        @Override
        public void action(Object arg) {
            if (arg instanceof CellEditEvent && ((CellEditEvent) arg).getDisease() != null) {
                CellEditEvent event = (CellEditEvent) arg;
                if (event.isDataInField()) {
                    tables.setParentDiseases(card, event);
                } else {
                    tables.setSubDiseases(card, event);
                }
            } else if (Integer.valueOf(127).equals(arg)) {
                riskFactorsCheck.setSelected(GalretecUtils.hasRiskDetection(riskTable));
            }
            showDetections();
            setModified();
        }
    }

    /**
     * Cells of columns 2 and on come from CellFactory by column type; the name and number columns
     * are labels. Blocked steps are grey, colour-marked (COVID) steps have a tinted background.
     */
    class CardCellRenderer implements TableCellRenderer {
        private final CellFactory factory = new CellFactory();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            TableRow tableRow = ((ObjectTableModel) table.getModel()).getList().get(table.convertRowIndexToModel(row));
            Boolean blocked = null;
            Boolean marked = null;
            if (tableRow instanceof FirstStep) {
                blocked = ((FirstStep) tableRow).getBlocked();
                marked = ((FirstStep) tableRow).getColorMark();
            } else if (tableRow instanceof SecondStep) {
                blocked = ((SecondStep) tableRow).getBlocked();
                marked = ((SecondStep) tableRow).getColorMark();
            }
            JComponent cell;
            if (column >= 2) {
                cell = factory.createCellComponent(table.getName(), column, value, tableRow);
            } else {
                JLabel label = new JLabel(value == null ? "" : value.toString());
                label.setFont(FONT);
                label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
                if (column == 0) {
                    label.setToolTipText(factory.getToolTip(table.getName(), label.getText()));
                }
                if (GalretecUtils.isTrue(blocked)) {
                    label.setForeground(Color.GRAY);
                }
                cell = label;
            }
            cell.setOpaque(true);
            if (isSelected) {
                cell.setBackground(table.getSelectionBackground());
            } else {
                cell.setBackground(GalretecUtils.isTrue(marked) ? MARK_COLOR : Color.WHITE);
            }
            return cell;
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(1000, 600));

        headerLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        headerLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        add(headerLabel, BorderLayout.NORTH);

        // Left column: the card's course, from its start to its closing.
        addField("Номер карты", new JTextField(), "NUMBER_CARD", 10, 10, 100);
        addField("Дата и время начала", dateCreateField, "DATE_CREATE", 10, 40, 80);
        place(timeCreateField, "TIME_CREATE", 330, 40, 45);
        addField("Участок", districtCombo, "CMB_DISTRICT", 10, 70, 210);
        covidCheck.setText("Углубленная диспансеризация (перенесшие COVID-19)");
        covidCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCovidClicked();
            }
        });
        place(covidCheck, "COVID", 10, 100, -1);
        place(new JCheckBox("Проводилась с выездом (на дому)"), "OUTGOING", 10, 125, -1);
        addField("Дата завершения профосмотра", new SDataTextField(), "DATE_END_PROF", 10, 155, 80);
        addField("Дата завершения I этапа", new SDataTextField(), "DATE_END_FIRST_PHASE", 10, 185, 80);
        place(new JCheckBox("Профилактическая часть выполнена"), "EXAM_COMPLETE", 10, 210, -1);
        place(new JCheckBox("Направлен на II этап"), "DIRECT_TO_SECOND_PHASE", 10, 235, -1);
        addField("Дата завершения II этапа", new SDataTextField(), "DATE_END_SECOND_PHASE", 10, 265, 80);
        addField("Группа здоровья", new JComboBox(new String[]{"I", "II", "IIIа", "IIIб"}), "HELTH_GROUP", 10, 295, 80);
        addField("Дата закрытия карты", new SDataTextField(), "DATE_END", 10, 325, 80);
        formPanel.add(detectionPanel, new AbsoluteConstraints(10, 360, 445, 110));

        // Right column: findings and referrals of the account card.
        riskFactorsCheck.setText("Выявлены факторы риска");
        place(riskFactorsCheck, "RISK_FACTORS", 480, 10, -1);
        place(new JCheckBox("Уровень АД выше 140/90 мм рт.ст."), "AD_LEVEL_140", 480, 35, -1);
        addField("Относительный СС риск (SCORE)", riskCombo(), "REL_COR_RISK", 480, 65, 130);
        addField("Абсолютный СС риск (SCORE)", riskCombo(), "ABS_COR_RISK", 480, 95, 130);
        JLabel observeLabel = new JLabel("Взят на диспансерное наблюдение (№ строки):");
        observeLabel.setFont(FONT);
        formPanel.add(observeLabel, new AbsoluteConstraints(480, 125, -1, 21));
        addObserve("медсестрой", "OBSERVE_NURSE", 150);
        addObserve("врачом-терапевтом", "OBSERVE_THERAPIST", 175);
        addObserve("профильным специалистом", "OBSERVE_SPEC", 200);
        addObserve("фельдшером", "OBSERVE_PARAMEDIC", 225);
        place(new JCheckBox("Рекомендовано ангиографическое обследование"), "ALT_EXAMINATION", 480, 255, -1);
        addField("дата направления", new SDataTextField(), "DATE_DIRECT_ALT_EXAM", 500, 280, 80);
        place(new JCheckBox("Рекомендована консультация врача-нарколога"), "MEDICINE_SPEC", 480, 305, -1);
        addField("дата направления", new SDataTextField(), "DATE_DIRECT_MEDICINE_SPEC", 500, 330, 80);
        place(new JCheckBox("Направлен на санаторно-курортное лечение"), "SAN_CUR", 480, 355, -1);

        JTabbedPane tabs = new JTabbedPane();
        tabs.setFont(FONT);
        tabs.addTab("Карта", formPanel);
        tabs.addTab("I этап", firstStepTable);
        tabs.addTab("II этап", secondStepTable);
        tabs.addTab("Заболевания", diseaseTable);
        tabs.addTab("Факторы риска", riskTable);
        add(tabs, BorderLayout.CENTER);
    }

    private void onCovidClicked() {
        if (card == null) {
            return;
        }
        tables.stopCellEditing();
        card.setCovid(covidCheck.isSelected());
        // The card rules include or exclude the in-depth steps by the covid flag.
        loadTables();
        listener.action(102);
    }

    /** Index = level stored on the card: 1 high, 2 very high (as in CardioRiskPanel). */
    private JComboBox riskCombo() {
        return new JComboBox(new DefaultComboBoxModel(new String[]{" ", "высокий", "очень высокий"}));
    }

    private void addObserve(String caption, String name, int y) {
        place(new JCheckBox(caption), name, 500, y, 210);
        place(new JTextField(), name + "_NUMBER_LINE", 715, y, 100);
    }

    private void addField(String caption, JComponent field, String name, int x, int y, int width) {
        JLabel label = new JLabel(caption);
        label.setFont(FONT);
        formPanel.add(label, new AbsoluteConstraints(x, y, 230, 21));
        place(field, name, x + 235, y, width);
    }

    private void place(JComponent field, String name, int x, int y, int width) {
        field.setFont(FONT);
        field.setName(name);
        formPanel.add(field, new AbsoluteConstraints(x, y, width, -1));
    }
}
