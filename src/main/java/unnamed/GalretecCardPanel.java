/*
 * Edits one Person record and the Documents record attached to it through a fixed-position Swing
 * form, and uses a ComponentsManager to copy values between the widgets and the two entities. A
 * host calls setup first to supply the owning dialog and the listener, then calls newPerson or
 * loadPerson to fill the fields. Every notification that reaches the ChangeTracker registered
 * through the manager clears the shared unchanged flag. confirmNext and confirmPrevious validate
 * the form with PersonFormValidator, ask the user what to do, and call saveToPerson, which
 * persists the record through PersonQueries and sends the listener a numeric code. While a new
 * record is being entered, leaving the surname, name or birth date field looks for an existing
 * person with those three values, and the form can switch to that record.
 */
package unnamed;

import galretec.entity.DistrictTable;
import galretec.entity.Documents;
import galretec.entity.Person;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.UniversalFocusPolicy;

/**
 * Панель работы с анкетными данными пациента
 */
public class GalretecCardPanel extends JPanel {
    /**
     * Receives the numeric codes: 31 or 32 after a save, 43 from the back button and 45 from the
     * save button. It stays null until setup runs, so both buttons and saveToPerson depend on
     * setup having been called.
     */
    private InterformListener listener;
    /**
     * Owner window for the message boxes and for the duplicate-selection dialog. It is null until
     * setup assigns it.
     */
    private JDialog parentDialog = null;
    /**
     * True while the fields still match the last creation, load or save. ChangeTracker sets it to
     * false, and confirmNext skips both validation and the prompt while it is true.
     */
    private Boolean unchanged = false;
    /**
     * True from newPerson until the first successful save, or until a found duplicate is loaded.
     * It selects code 31 over 32 and is the only condition under which checkDuplicate runs.
     */
    private Boolean newRecord = false;
    /**
     * Set to true only by saveToPerson and reset by newPerson and loadPerson. It therefore tells
     * whether the record now shown has been written since it was put on the form.
     */
    private Boolean saved = false;
    /**
     * The entity being edited. saveToPerson writes into this same object, so after a save
     * getPerson returns it with the form's values.
     */
    private Person person;
    /**
     * Built over this panel only after initComponents has created and named every child component.
     */
    private final ComponentsManager manager;
    /**
     * When true, confirmPrevious returns false at once, with no validation and no save.
     */
    private boolean readOnly = false;

    public GalretecCardPanel() {
        // The components must exist before the focus policy lists them and before the manager is
        // built over the panel.
        initComponents();
        setupFocusPolicy();
        manager = new ComponentsManager(this);
        // The district combo gets its model here, before the change listeners are handed out on
        // the next line.
        districtCombo.setModel(new DistrictComboModel());
        // Each notification this tracker receives sets unchanged to false. newPerson and
        // loadPerson set it back to true after they finish filling the fields.
        manager.fillListeners(new ChangeTracker());
        ((AbstractDocument) surnameField.getDocument()).setDocumentFilter(new CapitalizeFirstFilter());
        ((AbstractDocument) nameField.getDocument()).setDocumentFilter(new CapitalizeFirstFilter());
        ((AbstractDocument) patronymicField.getDocument()).setDocumentFilter(new CapitalizeFirstFilter());
    }

    /**
     * Must run before a button is pressed or a record is saved, because it supplies the listener
     * that saveToPerson and both click handlers call. The combo models are filled here from a
     * PersonFormListModel, not in the constructor.
     */
    public void setup(JDialog parent, InterformListener observer) {
        this.listener = observer;
        this.parentDialog = parent;
        manager.fillComboBoxModel(new PersonFormListModel());
    }

    public void setTitle(String text) {
        titleLabel.setText(text);
    }

    /**
     * Returns null until newPerson or loadPerson has run.
     */
    public Person getPerson() {
        return person;
    }

    /**
     * Создание пустой анкеты
     */
    public void newPerson() {
        // A Documents object is attached straight away, so the document fill below and any later
        // save work on a non-null document.
        person = new Person();
        person.setDocument(new Documents());
        manager.fillFieldsFromEntity(person);
        manager.fillFieldsFromEntity(person.getDocument());
        // The region and district text fields are prefilled with hospital defaults, with an empty
        // string as the fallback. They are found by the names REGION and DISTRICT given to
        // regionField and districtField in initComponents.
        manager.setTextToComponent("REGION", GalretecRepository.getHospitalValue("REGION", ""));
        manager.setTextToComponent("DISTRICT", GalretecRepository.getHospitalValue("DISTRICT", ""));
        // A new record starts with no district selected. Saving then leaves the district code
        // unset unless the user picks one.
        districtCombo.setSelectedItem(null);
        // The flags are set after all filling, so the blank form counts as new and unchanged even
        // if filling raised change notifications.
        newRecord = true;
        unchanged = true;
        saved = false;
    }

    /**
     * Загрузка данных анкеты
     */
    public void loadPerson(Person person) {
        // The argument must not be null. It is edited in place and becomes the object that
        // getPerson returns.
        this.person = person;
        // Attaching an empty Documents here lets saveToPerson copy document fields without a null
        // target.
        if (person.getDocument() == null) {
            person.setDocument(new Documents());
        }
        manager.fillFieldsFromEntity(person);
        if (person.getDocument() != null) {
            manager.fillFieldsFromEntity(person.getDocument());
        }
        // With no district code, the combo is cleared; a stored code selects its district.
        if (person.getDistrictCode() != null) {
            // The stored code is resolved through the repository to a DistrictTable, the item type
            // the combo selects and saveToPerson casts back.
            DistrictTable district = GalretecRepository.findDistrictByCode(person.getDistrictCode());
            districtCombo.setSelectedItem(district);
        } else {
            districtCombo.setSelectedItem(null);
        }
        // Resetting newRecord here also stops duplicate checks, because checkDuplicate only runs
        // for new records.
        newRecord = false;
        unchanged = true;
        saved = false;
    }

    /**
     * Проверка и сохранение введённых данных
     */
    public boolean confirmPrevious() {
        // In read-only mode the save path is refused outright.
        if (readOnly) return false;
        // Borders left by an earlier failed validation are cleared first, so only the current
        // errors stay highlighted.
        PersonFormValidator.resetBorders(this);
        PersonFormValidator validator = new PersonFormValidator(manager);
        // Invalid input is never saved. All errors are shown in one message, and the method
        // returns true only when the answer is 1, in which case the caller moves on without
        // saving.
        if (validator.hasErrors()) {
            validator.highlightAllErrors(this);
            int answer = SUtil.Msgbox(parentDialog,
                    "Запись сохранить невозможно: " + validator.getAllErrors() + ". Выйти без сохранения?",
                    "Внимание", 1,
                    new String[]{"Да", "Отмена"});
            return answer == 1;
        }
        // Valid data that was not touched is not written again. The method still returns true, so
        // the save button's handler goes ahead.
        if (!unchanged) {
            saveToPerson();
        }
        return true;
    }

    /**
     * Сохранение данных анкеты
     */
    private void saveToPerson() {
        // Text is trimmed before it is copied, so leading and trailing spaces never reach the
        // entities.
        GalretecUtils.trimTextFields(manager);
        // Two calls are needed because the form's fields are split between the Person and its
        // Documents.
        manager.fillEntityFromFields(person);
        manager.fillEntityFromFields(person.getDocument());
        // With no selection, the district code the person already had is kept. Only a chosen
        // district overwrites it.
        if (districtCombo.getSelectedItem() != null) {
            person.setDistrictCode(((DistrictTable) districtCombo.getSelectedItem()).getDistrictCode());
        }
        // The flags change only after savePerson returns. If it throws, the form stays marked as
        // changed, and a new record stays new.
        PersonQueries.savePerson(person);
        unchanged = true;
        // newRecord is read before it is cleared. The first save of a new person therefore sends
        // 31, and every later save of the same record sends 32.
        if (newRecord) {
            listener.action(31);
        } else {
            listener.action(32);
        }
        newRecord = false;
        saved = true;
    }

    public Boolean isSaved() {
        return saved;
    }

    /**
     * Returns true when the caller may leave the form. A form with no changes passes with no
     * validation and no prompt.
     */
    public Boolean confirmNext() {
        if (unchanged) return true;
        // Date and time fields are normalised before validation, so the validator checks the
        // formatted values.
        GalretecUtils.formatDateTimeFields(manager);
        PersonFormValidator.resetBorders(this);
        PersonFormValidator validator = new PersonFormValidator(manager);
        if (validator.hasErrors()) {
            validator.highlightAllErrors(this);
            // As in confirmPrevious, invalid data can only be abandoned. The method returns true
            // only for answer 1 and never saves in this branch.
            int answer = SUtil.Msgbox(parentDialog,
                    "Сохранение данных невозможно: " + validator.getAllErrors() + ". Выйти без сохранения?",
                    "Внимание", 1,
                    new String[]{"Да", "Отмена"});
            return answer == 1;
        } else {
            // Valid changes get a three-way prompt. Answer 1 saves and continues, answer 2
            // continues and discards the changes, and any other answer returns false and keeps the
            // user on the form.
            int answer = SUtil.Msgbox(parentDialog,
                    "Сохранить произведенные изменения?",
                    "Внимание", 4,
                    new String[]{"ОК", "Выйти без сохранения", "Отмена"});
            if (answer == 1) {
                saveToPerson();
                return true;
            } else if (answer == 2) {
                return true;
            }
        }
        return false;
    }

    public JButton getNextButton() {
        return nextButton;
    }

    /** Отслеживает изменения данных */
    class ChangeTracker implements InterformListener {
        @Override
        public void action(Object arg) {
            unchanged = false;
        }
    }

    /**
     * Sets the tab order. It goes through the name, sex and birth date fields, then the document,
     * SNILS and policy fields, then the address from region to the district combo, then phone,
     * social status, work address, work speciality and the north checkbox. The two buttons and
     * benefitsCombo are not in the list.
     */
    private void setupFocusPolicy() {
        UniversalFocusPolicy focus = new UniversalFocusPolicy();
        focus.setComponents(new Component[] { surnameField, nameField, patronymicField, sexCombo, birthDateField,
                docTypeCombo, docSeriesField, docNumberField, snilsField, smoField, policySeriesField, policyNumberField,
                regionField, districtField, villageField, townCombo, streetField, houseField, flatField, districtCombo,
                phoneField, socialStatusCombo, workAddressField, workSpecField, belongNorthCheckBox });
        setFocusTraversalPolicy(focus);
        // Marks the panel as a focus traversal policy provider, so its children are traversed with
        // the policy set above.
        setFocusTraversalPolicyProvider(true);
    }

    /**
     * Creates every widget and places it with AbsoluteLayout at fixed pixel positions on a 770 by
     * 635 panel. In AbsoluteConstraints a width or height of -1 means the component's preferred
     * size. The names passed to setName are what name-based manager calls use, as newPerson shows
     * with REGION and DISTRICT, so renaming a component breaks any lookup by its old name.
     */
    private void initComponents() {

        nextButton = new JButton();
        saveButton = new JButton();
        surnameField = new JTextField();
        surnameLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        patronymicField = new JTextField();
        sexLabel = new JLabel();
        patronymicLabel = new JLabel();
        sexCombo = new JComboBox<>();
        birthDateField = new SDataTextField();
        birthDateLabel = new JLabel();
        docTypeLabel = new JLabel();
        docTypeCombo = new JComboBox<>();
        docSeriesField = new JTextField();
        docSeriesLabel = new JLabel();
        docNumberLabel = new JLabel();
        docNumberField = new JTextField();
        snilsField = new JTextField();
        snilsLabel = new JLabel();
        smoLabel = new JLabel();
        smoField = new JTextField();
        policySeriesField = new JTextField();
        policySeriesLabel = new JLabel();
        policyNumberLabel = new JLabel();
        policyNumberField = new JTextField();
        belongNorthCheckBox = new JCheckBox();
        benefitsCombo = new JComboBox<>();
        benefitCodeLabel = new JLabel();
        workedByLabel = new JLabel();
        workSpecField = new JTextField();
        workAddressField = new JTextField();
        workplaceLabel = new JLabel();
        socialGroupLabel = new JLabel();
        socialStatusCombo = new JComboBox<>();
        phoneField = new JTextField();
        phoneLabel = new JLabel();
        districtPlotLabel = new JLabel();
        districtCombo = new JComboBox<>();
        streetField = new JTextField();
        streetLabel = new JLabel();
        cityLabel = new JLabel();
        townCombo = new JComboBox<>();
        villageField = new JTextField();
        villageLabel = new JLabel();
        districtLabel = new JLabel();
        districtField = new JTextField();
        regionField = new JTextField();
        regionLabel = new JLabel();
        titleLabel = new JLabel();
        stepLabel = new JLabel();
        topSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        houseLabel = new JLabel();
        houseField = new JTextField();
        flatLabel = new JLabel();
        flatField = new JTextField();

        setMinimumSize(new Dimension(770, 635));
        setPreferredSize(new Dimension(770, 635));
        setLayout(new AbsoluteLayout());

        nextButton.setFont(new Font("Tahoma", Font.PLAIN, 14));
        nextButton.setText("<< Назад");
        nextButton.setName("BTN_NEXT");
        nextButton.setPreferredSize(new Dimension(150, 25));
        // The back button runs confirmNext and sends 43 only if that returns true.
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNextClicked(evt);
            }
        });
        add(nextButton, new AbsoluteConstraints(360, 610, 200, -1));

        saveButton.setFont(new Font("Tahoma", Font.PLAIN, 14));
        saveButton.setText("Сохранить");
        saveButton.setName("BTN_PREVIOUS");
        saveButton.setPreferredSize(new Dimension(150, 25));
        // The save button runs confirmPrevious and sends 45 only if that returns true.
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        add(saveButton, new AbsoluteConstraints(570, 610, 200, -1));

        surnameField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        surnameField.setMinimumSize(new Dimension(170, 21));
        surnameField.setName("SURNAME");
        surnameField.setPreferredSize(new Dimension(170, 21));
        // Leaving the surname field can start a duplicate lookup. The keyTyped hook upper-cases
        // the first letter of each word part.
        surnameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSurnameFocusLost(evt);
            }
        });
        surnameField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onSurnameKeyReleased(evt);
            }

            public void keyTyped(KeyEvent evt) {
                onSurnameKeyTyped(evt);
            }
        });
        add(surnameField, new AbsoluteConstraints(110, 90, 220, -1));

        surnameLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        surnameLabel.setText("Фамилия");
        add(surnameLabel, new AbsoluteConstraints(10, 90, -1, 20));

        nameLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        nameLabel.setText("Имя");
        add(nameLabel, new AbsoluteConstraints(10, 120, -1, 20));

        nameField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        nameField.setMinimumSize(new Dimension(170, 21));
        nameField.setName("NAME");
        nameField.setPreferredSize(new Dimension(170, 21));
        // The name field has the same two hooks as the surname: a duplicate check when focus is
        // lost, and capitalisation while typing.
        nameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onNameFocusLost(evt);
            }
        });
        nameField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                onNameKeyTyped(evt);
            }
        });
        add(nameField, new AbsoluteConstraints(110, 120, 220, -1));

        patronymicField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        patronymicField.setMinimumSize(new Dimension(170, 21));
        patronymicField.setName("PATRONYMIC");
        patronymicField.setPreferredSize(new Dimension(170, 21));
        // The patronymic only gets capitalisation. Leaving it does not start a duplicate check,
        // since that check uses only surname, name and birth date.
        patronymicField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                onPatronymicKeyTyped(evt);
            }
        });
        add(patronymicField, new AbsoluteConstraints(110, 150, 220, -1));

        patronymicLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        patronymicLabel.setText("Отчество");
        add(patronymicLabel, new AbsoluteConstraints(10, 150, -1, 20));

        sexLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        sexLabel.setText("Пол");
        add(sexLabel, new AbsoluteConstraints(10, 180, -1, 20));

        sexCombo.setFont(new Font("Tahoma", Font.PLAIN, 12));
        sexCombo.setMinimumSize(new Dimension(120, 24));
        sexCombo.setName("SEX");
        sexCombo.setPreferredSize(new Dimension(120, 21));
        add(sexCombo, new AbsoluteConstraints(110, 180, -1, -1));

        birthDateField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        birthDateField.setMinimumSize(new Dimension(120, 21));
        birthDateField.setName("DATE_BIRTH");
        birthDateField.setPreferredSize(new Dimension(120, 21));
        // When focus is lost, the birth date is first formatted and then used in the duplicate
        // check.
        birthDateField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onBirthDateFocusLost(evt);
            }
        });
        add(birthDateField, new AbsoluteConstraints(110, 210, 80, -1));

        birthDateLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        birthDateLabel.setText("Дата рождения");
        add(birthDateLabel, new AbsoluteConstraints(10, 210, -1, 20));

        docTypeLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        docTypeLabel.setText("Вид документа");
        add(docTypeLabel, new AbsoluteConstraints(10, 270, -1, 20));

        docTypeCombo.setFont(new Font("Tahoma", Font.PLAIN, 12));
        docTypeCombo.setMinimumSize(new Dimension(120, 24));
        docTypeCombo.setName("DOCUMENT_TYPE");
        docTypeCombo.setPreferredSize(new Dimension(200, 21));
        add(docTypeCombo, new AbsoluteConstraints(110, 270, 220, -1));

        docSeriesField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        docSeriesField.setMinimumSize(new Dimension(170, 21));
        docSeriesField.setName("DOC_SER");
        docSeriesField.setPreferredSize(new Dimension(170, 21));
        add(docSeriesField, new AbsoluteConstraints(60, 300, -1, -1));

        docSeriesLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        docSeriesLabel.setText("серия");
        add(docSeriesLabel, new AbsoluteConstraints(10, 300, -1, 20));

        docNumberLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        docNumberLabel.setText("номер");
        add(docNumberLabel, new AbsoluteConstraints(10, 330, 40, 20));

        docNumberField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        docNumberField.setMinimumSize(new Dimension(170, 21));
        docNumberField.setName("DOC_NOM");
        docNumberField.setPreferredSize(new Dimension(170, 21));
        add(docNumberField, new AbsoluteConstraints(60, 330, -1, -1));

        snilsField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        snilsField.setMinimumSize(new Dimension(170, 21));
        snilsField.setName("SNILS");
        snilsField.setPreferredSize(new Dimension(170, 21));
        add(snilsField, new AbsoluteConstraints(60, 370, 210, -1));

        snilsLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        snilsLabel.setText("СНИЛС");
        add(snilsLabel, new AbsoluteConstraints(10, 370, -1, 20));

        smoLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // The HTML label shows its prefix in bold and the rest in plain text.
        smoLabel.setText("<HTML><b>СМО:</b> наименование</HTML>");
        add(smoLabel, new AbsoluteConstraints(10, 410, -1, 20));

        smoField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        smoField.setMinimumSize(new Dimension(170, 21));
        smoField.setName("SMO");
        smoField.setPreferredSize(new Dimension(170, 21));
        add(smoField, new AbsoluteConstraints(140, 410, 190, -1));

        policySeriesField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        policySeriesField.setMinimumSize(new Dimension(170, 21));
        policySeriesField.setName("POLIS_SER");
        policySeriesField.setPreferredSize(new Dimension(170, 21));
        add(policySeriesField, new AbsoluteConstraints(100, 440, 230, -1));

        policySeriesLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        policySeriesLabel.setText("Полис: серия");
        add(policySeriesLabel, new AbsoluteConstraints(10, 440, -1, 20));

        policyNumberLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        policyNumberLabel.setText("номер");
        add(policyNumberLabel, new AbsoluteConstraints(10, 470, -1, 20));

        policyNumberField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        policyNumberField.setMinimumSize(new Dimension(170, 21));
        policyNumberField.setName("POLIS_NOM");
        policyNumberField.setPreferredSize(new Dimension(170, 21));
        add(policyNumberField, new AbsoluteConstraints(100, 470, 230, -1));

        belongNorthCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 12));
        belongNorthCheckBox.setText("<html>Принадлежит к коренным малочисленным народам Севера, Сибири и Дальнего Востока</html>");
        belongNorthCheckBox.setName("BELONG_NORTH");
				belongNorthCheckBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						onBelongNorthChanged(evt);
					}
				});
        add(belongNorthCheckBox, new AbsoluteConstraints(10, 570, 560, 20));

        benefitsCombo.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // A fixed list of 16 entries. socialStatusCombo below has the same text in a separate
        // model, so editing one list does not change the other.
        benefitsCombo.setModel(new DefaultComboBoxModel<>(new String[] { "работающий", "в т.ч. работник бюджетной организации", "в т.ч. работник учреждения здравоохранения", "из них работник данного ЛПУ", "военнослужащий", "член семьи военнослужащего", "в т.ч. пострадавшего при исполнении воинского долга", "неработающий", "пенсионер", "учащийся", "студент", "неорганизованнный до 17 лет включительно", "посещает ДДУ", "прочие", "БОМЖ", "неизвестный" }));
        benefitsCombo.setMinimumSize(new Dimension(144, 21));
        benefitsCombo.setName("BENEFITS");
        benefitsCombo.setPreferredSize(new Dimension(149, 21));
        add(benefitsCombo, new AbsoluteConstraints(370, 510, 400, -1));

        benefitCodeLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        benefitCodeLabel.setText("Код категории льготы");
        add(benefitCodeLabel, new AbsoluteConstraints(370, 490, 160, 20));

        workedByLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        workedByLabel.setText("Кем работает");
        add(workedByLabel, new AbsoluteConstraints(370, 450, -1, 20));

        workSpecField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        workSpecField.setMinimumSize(new Dimension(170, 21));
        workSpecField.setName("WORK_SPEC");
        workSpecField.setPreferredSize(new Dimension(170, 21));
        add(workSpecField, new AbsoluteConstraints(510, 450, 260, -1));

        workAddressField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        workAddressField.setMinimumSize(new Dimension(170, 21));
        workAddressField.setName("WORK_ADRESS");
        workAddressField.setPreferredSize(new Dimension(170, 21));
        add(workAddressField, new AbsoluteConstraints(510, 420, 260, -1));

        workplaceLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        workplaceLabel.setText("Место работы/ учебы");
        add(workplaceLabel, new AbsoluteConstraints(370, 420, -1, 20));

        socialGroupLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        socialGroupLabel.setText("Социальная группа");
        add(socialGroupLabel, new AbsoluteConstraints(370, 390, 120, 20));

        socialStatusCombo.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // A separate model with the same 16 entries as benefitsCombo.
        socialStatusCombo.setModel(new DefaultComboBoxModel<>(new String[] { "работающий", "в т.ч. работник бюджетной организации", "в т.ч. работник учреждения здравоохранения", "из них работник данного ЛПУ", "военнослужащий", "член семьи военнослужащего", "в т.ч. пострадавшего при исполнении воинского долга", "неработающий", "пенсионер", "учащийся", "студент", "неорганизованнный до 17 лет включительно", "посещает ДДУ", "прочие", "БОМЖ", "неизвестный" }));
        socialStatusCombo.setMinimumSize(new Dimension(144, 21));
        socialStatusCombo.setName("SOC_STATUS");
        socialStatusCombo.setPreferredSize(new Dimension(149, 21));
        add(socialStatusCombo, new AbsoluteConstraints(510, 390, 260, -1));

        phoneField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        phoneField.setMinimumSize(new Dimension(170, 21));
        phoneField.setName("MOB_TELEPHON");
        phoneField.setPreferredSize(new Dimension(170, 21));
        add(phoneField, new AbsoluteConstraints(500, 330, 190, -1));

        phoneLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        phoneLabel.setText("Контактный телефон");
        add(phoneLabel, new AbsoluteConstraints(370, 330, -1, 20));

        districtPlotLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        districtPlotLabel.setText("Участок");
        add(districtPlotLabel, new AbsoluteConstraints(370, 270, 60, 20));

        districtCombo.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // This combo gets no model here. The constructor gives it a DistrictComboModel, and
        // saveToPerson casts its selected item to DistrictTable.
        districtCombo.setName("CMB_DISTRICT");
        add(districtCombo, new AbsoluteConstraints(480, 270, 290, -1));

        streetField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        streetField.setMinimumSize(new Dimension(200, 21));
        streetField.setName("STREET");
        streetField.setPreferredSize(new Dimension(200, 21));
        add(streetField, new AbsoluteConstraints(480, 210, 290, -1));

        streetLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        streetLabel.setText("Улица");
        add(streetLabel, new AbsoluteConstraints(370, 210, -1, 20));

        cityLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        cityLabel.setText("Город, село");
        add(cityLabel, new AbsoluteConstraints(370, 180, 90, 20));

        townCombo.setFont(new Font("Tahoma", Font.PLAIN, 12));
        townCombo.setName("TOWN");
        add(townCombo, new AbsoluteConstraints(480, 180, 170, -1));

        villageField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        villageField.setMinimumSize(new Dimension(200, 21));
        villageField.setName("VILLAGE");
        villageField.setPreferredSize(new Dimension(200, 21));
        add(villageField, new AbsoluteConstraints(480, 150, 290, -1));

        villageLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        villageLabel.setText("Населенный пункт");
        add(villageLabel, new AbsoluteConstraints(370, 150, -1, 20));

        districtLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        districtLabel.setText("Район");
        add(districtLabel, new AbsoluteConstraints(370, 120, -1, 20));

        districtField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        districtField.setMinimumSize(new Dimension(200, 21));
        districtField.setName("DISTRICT");
        districtField.setPreferredSize(new Dimension(200, 21));
        add(districtField, new AbsoluteConstraints(480, 120, 290, -1));

        regionField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        regionField.setMinimumSize(new Dimension(200, 21));
        regionField.setName("REGION");
        regionField.setPreferredSize(new Dimension(200, 21));
        add(regionField, new AbsoluteConstraints(480, 90, 290, -1));

        regionLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        regionLabel.setText("Регион, область");
        add(regionLabel, new AbsoluteConstraints(370, 90, -1, 20));

        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
        titleLabel.setForeground(new Color(0, 0, 102));
        // The default heading. setTitle replaces it.
        titleLabel.setText("Создание карты диспансеризации");
        titleLabel.setName("LBL_TITLE");
        add(titleLabel, new AbsoluteConstraints(10, 10, 460, 30));

        stepLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        stepLabel.setForeground(new Color(0, 102, 153));
        stepLabel.setText("Редактирование данных пациента");
        stepLabel.setName("LBL_STEP");
        add(stepLabel, new AbsoluteConstraints(10, 50, 700, 20));
        // The two separators mark off the form area between the heading block and the button row.
        add(topSeparator, new AbsoluteConstraints(10, 78, 760, 10));
        add(bottomSeparator, new AbsoluteConstraints(10, 600, 760, 10));

        houseLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        houseLabel.setText("Дом");
        add(houseLabel, new AbsoluteConstraints(370, 240, -1, 20));

        houseField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        houseField.setMinimumSize(new Dimension(200, 21));
        houseField.setName("HOUSE");
        houseField.setPreferredSize(new Dimension(200, 21));
        add(houseField, new AbsoluteConstraints(410, 240, 90, -1));

        flatLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        flatLabel.setText("Квартира");
        add(flatLabel, new AbsoluteConstraints(570, 240, 70, 20));

        flatField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        flatField.setMinimumSize(new Dimension(200, 21));
        flatField.setName("FLAT");
        flatField.setPreferredSize(new Dimension(200, 21));
        add(flatField, new AbsoluteConstraints(650, 240, 90, -1));
    }

    /**
     * Formatting runs first because checkDuplicate parses this field's value with
     * SUtil.stringToDate.
     */
    private void onBirthDateFocusLost(FocusEvent evt) {
        GalretecUtils.formatDateField(birthDateField);
        checkDuplicate();
    }

    private void onNameFocusLost(FocusEvent evt) {
        checkDuplicate();
    }

    private void onSurnameFocusLost(FocusEvent evt) {
        checkDuplicate();
    }

    private void onBelongNorthChanged(ActionEvent evt) {
    }

    /**
     * Upper-cases the typed character when the field is empty or its text ends with a hyphen or a
     * space. For example, with "Smith-" already in the field, typing j inserts J. The check looks
     * at the end of the text, not at the caret position.
     */
    private void onSurnameKeyTyped(KeyEvent evt) {
        if ((surnameField.getText().length() == 0) || surnameField.getText().endsWith("-") || surnameField.getText().endsWith(" ")) {
            evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
        }
    }

    private void onSurnameKeyReleased(KeyEvent evt) {
    }

    /**
     * Uses the same capitalisation rule as the surname.
     */
    private void onNameKeyTyped(KeyEvent evt) {
        if ((nameField.getText().length() == 0) || nameField.getText().endsWith("-") || nameField.getText().endsWith(" ")) {
            evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
        }
    }

    /**
     * Uses the same capitalisation rule as the surname and name.
     */
    private void onPatronymicKeyTyped(KeyEvent evt) {
        if ((patronymicField.getText().length() == 0) || patronymicField.getText().endsWith("-") || patronymicField.getText().endsWith(" ")) {
            evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
        }
    }

    /**
     * Sends 43 whenever confirmNext allows leaving, whether the changes were saved or discarded.
     */
    private void onNextClicked(ActionEvent evt) {
        if (confirmNext()) {
            listener.action(43);
        }
    }

    /**
     * Sends 45 only when confirmPrevious returns true: after a save, when nothing had changed, or
     * when the user agreed to leave invalid data unsaved.
     */
    private void onSaveClicked(ActionEvent evt) {
        if (confirmPrevious()) {
            listener.action(45);
        }
    }

    /**
     * All the component fields below are assigned in initComponents, which the constructor calls
     * before any other use.
     */
    private JButton nextButton;
    private JButton saveButton;
    private JCheckBox belongNorthCheckBox;
    private JComboBox districtCombo;
    private JComboBox townCombo;
    private JLabel socialGroupLabel;
    private JLabel surnameLabel;
    private JLabel nameLabel;
    private JLabel docNumberLabel;
    private JLabel docTypeLabel;
    private JLabel birthDateLabel;
    private JLabel cityLabel;
    private JLabel workplaceLabel;
    private JLabel villageLabel;
    private JLabel districtPlotLabel;
    private JLabel districtLabel;
    private JLabel streetLabel;
    private JLabel patronymicLabel;
    private JLabel docSeriesLabel;
    private JLabel sexLabel;
    private JLabel regionLabel;
    private JLabel workedByLabel;
    private JLabel smoLabel;
    private JLabel policySeriesLabel;
    private JLabel policyNumberLabel;
    private JLabel phoneLabel;
    private JLabel snilsLabel;
    private JLabel houseLabel;
    private JLabel flatLabel;
    private JLabel benefitCodeLabel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel stepLabel;
    private JLabel titleLabel;
    private JComboBox benefitsCombo;
    private SDataTextField birthDateField;
    private JTextField districtField;
    private JTextField docNumberField;
    private JTextField docSeriesField;
    private JTextField flatField;
    private JTextField houseField;
    private JTextField nameField;
    private JTextField patronymicField;
    private JTextField policyNumberField;
    private JTextField policySeriesField;
    private JTextField regionField;
    private JComboBox sexCombo;
    private JTextField smoField;
    private JTextField snilsField;
    private JComboBox socialStatusCombo;
    private JTextField streetField;
    private JTextField surnameField;
    private JTextField phoneField;
    private JComboBox docTypeCombo;
    private JTextField villageField;
    private JTextField workSpecField;
    private JTextField workAddressField;

    private void checkDuplicate() {
        // Existing records are never checked, and after a duplicate is loaded the check stays off,
        // because loadPerson clears newRecord.
        if (!newRecord) {
            return;
        }
        // The database is queried only when surname, name and birth date are all non-blank. The
        // birth date text is converted with SUtil.stringToDate for both the existence test and the
        // lookup.
        if (!GalretecUtils.isBlankText(surnameField.getText()) && !GalretecUtils.isBlankText(nameField.getText())
                && !GalretecUtils.isBlankText((String) birthDateField.getValue())
                && PersonQueries.personExists(surnameField.getText(), nameField.getText(), SUtil.stringToDate((String) birthDateField.getValue()))) {
            // A second query with the same three values fetches the matching person, which the
            // dialog then shows.
            Person hasPerson = PersonQueries.findPerson(surnameField.getText(), nameField.getText(), SUtil.stringToDate((String) birthDateField.getValue()));
            CardSelectionDialog dialog = new CardSelectionDialog(parentDialog);
            dialog.showCards(hasPerson);
            // Accepting replaces everything typed with the stored record and resets the flags.
            // Declining leaves the form exactly as typed, still marked as a new record.
            if (dialog.isAccepted()) {
                loadPerson(hasPerson);
            }
        }
    }
}
