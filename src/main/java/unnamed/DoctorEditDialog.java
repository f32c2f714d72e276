/*
 * Modal Swing dialog for creating or editing a Doctor, including its access level and password.
 * The caller builds it with a parent dialog and then calls edit, which fills the form from the
 * entity and blocks in setVisible until the dialog is disposed; afterwards isSaved and getDoctor
 * report the result. ComponentsManager matches form fields to entity data by the component names
 * set in initComponents, such as DOCTOR_SURNAME or CMB_LEVEL. Pressing OK runs the inner
 * validator. On success the fields are copied into the entity, the level name is turned into a
 * role code, the doctor is saved through GalretecRepository and the dialog closes.
 */
package unnamed;

import galretec.entity.Doctor;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;

public class DoctorEditDialog extends JDialog {

    /**
     * True only after OK has saved the entity in the current edit session; each call to edit
     * resets it to false.
     */
    private boolean saved;
    /**
     * Entity being edited; edit(null) replaces it with a new Doctor so that OK has an object to
     * fill and save.
     */
    private Doctor doctor;
    /**
     * Reads and writes the form's components by their setName keys; it is built after
     * initComponents has added those components to the dialog.
     */
    private final ComponentsManager componentsManager;

    public DoctorEditDialog(Dialog parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        componentsManager = new ComponentsManager(this);
        // The role names get a blank first entry. This lets edit select index 0 for a doctor
        // without a level, and validation then rejects that blank choice with the CMB_LEVEL error.
        List<String> list = UserRoles.getRoleNames();
        list.add(0, "");
        // Replaces the placeholder items 1, 2 and 3 that initComponents put into the combo model.
        fillLevels(list);
    }

    /**
     * Clears the combo and adds the levels in list order, so combo index 0 matches the first list
     * entry.
     */
    private void fillLevels(List<String> levels) {
        levelCombo.removeAllItems();
        for (String level : levels) {
            levelCombo.addItem(level);
        }
    }

    /**
     * Resets saved, loads the form and shows the modal dialog. setVisible blocks here until OK
     * disposes the dialog or the user closes it, so the caller can read isSaved as soon as this
     * returns. For null, a fresh Doctor is created and the form is not filled from any entity.
     */
    public void edit(Doctor doctor) {
        this.doctor = doctor;
        saved = false;
        if (doctor == null) {
            this.doctor = new Doctor();
        } else {
            componentsManager.fillFieldsFromEntity(doctor);
            if (doctor.getLevel() != null) {
                // Shows the stored level code as its role name. If that name is not one of the
                // items, the non-editable combo keeps its current selection.
                levelCombo.setSelectedItem(UserRoles.getRoleName(doctor.getLevel()));
            } else {
                // Index 0 is the blank entry added in the constructor.
                levelCombo.setSelectedIndex(0);
            }
        }
        setVisible(true);
    }

    /** Returns the collected error text, or null when all fields are valid. */
    public String checkFields() {
        FormValidator.resetBorders(this);
        // The validator runs every field check in its constructor, so hasErrors can be asked right
        // away.
        DoctorFieldValidator validator = new DoctorFieldValidator(componentsManager);
        if (validator.hasErrors()) {
            validator.highlightBasicErrors(this);
            return validator.getAllErrors();
        } else {
            return null;
        }
    }
    
    /**
     * Records a basic error under each failing field key. All checks run in the constructor, so
     * each instance reflects the form as it was when the instance was created.
     */
    class DoctorFieldValidator extends FormValidator {
        private final ComponentsManager componentsManager;
        
        public DoctorFieldValidator(ComponentsManager comps) {
            super(comps);
            componentsManager = comps;
            validateFields();
        }
        
        private void validateFields() {
            
            // The surname must be non-blank and, after trimming, must not equal admin. The
            // comparison is case-sensitive, so " admin " is rejected while "Admin" passes.
            if (isBlank(componentsManager.getTextFromComponent("DOCTOR_SURNAME"))) {
                this.addBasicError("DOCTOR_SURNAME", "не введена фамилия");
            } else {
                String surname = componentsManager.getTextFromComponent("DOCTOR_SURNAME");
                if (surname.trim().equals("admin")) {
                    this.addBasicError("DOCTOR_SURNAME", "неверная фамилия");
                }
            }
            
            if (isBlank(componentsManager.getTextFromComponent("DOCTOR_NAME"))) {
                this.addBasicError("DOCTOR_NAME", "не введено имя");
            }
            
            if (isBlank(componentsManager.getTextFromComponent("DOCTOR_PATRONYMIC"))) {
                this.addBasicError("DOCTOR_PATRONYMIC", "не введено отчество");
            }
            
            if (isBlank(componentsManager.getTextFromComponent("POST"))) {
                this.addBasicError("POST", "не введена должность сотрудника");
            }

            // The blank combo entry at index 0 gives empty text, so a form with no level chosen
            // fails here.
            if (isBlank(componentsManager.getTextFromComponent("CMB_LEVEL"))) {
                this.addBasicError("CMB_LEVEL", "не выбран уровень доступа сотрудника");
            }
            
            // The field starts empty for a new doctor, so this fails when no password has been
            // entered.
            if (isBlank(componentsManager.getTextFromComponent("PASSWORD"))) {
                this.addBasicError("PASSWORD", "не введен пароль");
            }

        }
    }

    public boolean isSaved() {
        return saved;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The components are created first, then configured and placed with absolute x, y, width
        // and height constraints, where -1 keeps the component's preferred size.
        titleLabel = new JLabel();
        okButton = new JButton();
        separator1 = new JSeparator();
        separator2 = new JSeparator();
        patronymicField = new JTextField();
        patronymicLabel = new JLabel();
        nameField = new JTextField();
        nameLabel = new JLabel();
        surnameField = new JTextField();
        postLabel = new JLabel();
        postField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        surnameLabel = new JLabel();
        levelCombo = new JComboBox<String>();
        levelLabel = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The preferred size is set before pack, so pack sizes the dialog to 335 by 320.
        setPreferredSize(new Dimension(335, 320));
        getContentPane().setLayout(new AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Редактирование данных");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 160, 20));

        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(160, 250, 150, -1));
        getContentPane().add(separator1, new AbsoluteConstraints(10, 240, 300, 10));
        getContentPane().add(separator2, new AbsoluteConstraints(10, 40, 300, 10));

        patronymicField.setFont(new Font("Tahoma", 0, 12));
        patronymicField.setMinimumSize(new Dimension(150, 21));
        // The names given with setName are the keys that ComponentsManager and the validator use
        // to find each field. Renaming one cuts that field off from loading, saving and
        // validation.
        patronymicField.setName("DOCTOR_PATRONYMIC");
        patronymicField.setPreferredSize(new Dimension(150, 21));
        getContentPane().add(patronymicField, new AbsoluteConstraints(90, 120, 220, -1));

        patronymicLabel.setFont(new Font("Tahoma", 0, 12));
        patronymicLabel.setText("Отчество");
        getContentPane().add(patronymicLabel, new AbsoluteConstraints(10, 120, -1, 20));

        nameField.setFont(new Font("Tahoma", 0, 12));
        nameField.setMinimumSize(new Dimension(150, 21));
        nameField.setName("DOCTOR_NAME");
        nameField.setPreferredSize(new Dimension(150, 21));
        getContentPane().add(nameField, new AbsoluteConstraints(90, 90, 220, -1));

        nameLabel.setFont(new Font("Tahoma", 0, 12));
        nameLabel.setText("Имя");
        getContentPane().add(nameLabel, new AbsoluteConstraints(10, 90, -1, 20));

        surnameField.setFont(new Font("Tahoma", 0, 12));
        surnameField.setMinimumSize(new Dimension(150, 21));
        surnameField.setName("DOCTOR_SURNAME");
        surnameField.setPreferredSize(new Dimension(150, 21));
        getContentPane().add(surnameField, new AbsoluteConstraints(90, 60, 220, -1));

        postLabel.setFont(new Font("Tahoma", 0, 12));
        postLabel.setText("Должность");
        getContentPane().add(postLabel, new AbsoluteConstraints(10, 150, -1, 20));

        postField.setFont(new Font("Tahoma", 0, 12));
        postField.setMinimumSize(new Dimension(150, 21));
        postField.setName("POST");
        postField.setPreferredSize(new Dimension(70, 21));
        getContentPane().add(postField, new AbsoluteConstraints(90, 150, 220, -1));

        passwordLabel.setFont(new Font("Tahoma", 0, 12));
        passwordLabel.setText("Пароль");
        getContentPane().add(passwordLabel, new AbsoluteConstraints(10, 210, 50, 20));

        passwordField.setFont(new Font("Tahoma", 0, 12));
        passwordField.setText("");
        passwordField.setName("PASSWORD");
        getContentPane().add(passwordField, new AbsoluteConstraints(90, 210, 190, -1));

        surnameLabel.setFont(new Font("Tahoma", 0, 12));
        surnameLabel.setText("Фамилия");
        getContentPane().add(surnameLabel, new AbsoluteConstraints(10, 60, -1, 20));

        levelCombo.setFont(new Font("Tahoma", 0, 12));
        // Placeholder model; the constructor replaces these items with the role names.
        levelCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "1", "2", "3" }));
        levelCombo.setName("CMB_LEVEL");
        getContentPane().add(levelCombo, new AbsoluteConstraints(90, 180, 220, -1));

        levelLabel.setFont(new Font("Tahoma", 0, 12));
        levelLabel.setText("Уровень");
        getContentPane().add(levelLabel, new AbsoluteConstraints(10, 180, -1, 20));

        pack();
    }

    private void onOkClicked(ActionEvent evt) {
        // Validation runs first. On failure a message box lists the errors, and the dialog stays
        // open with saved unchanged.
        String checkRes = checkFields();
        if (checkRes != null) {
            SUtil.Msgbox(this, "Ошибка при внесении данных: " + checkRes);
        } else {
            componentsManager.fillEntityFromFields(doctor);
            // The level is set explicitly after fillEntityFromFields, turning the role name shown
            // in the combo back into a role code.
            String level = componentsManager.getComboBox("CMB_LEVEL").getSelectedItem().toString();
            doctor.setLevel(UserRoles.getRoleCode(level));
            GalretecRepository.saveDoctor(doctor);
            // saved is set before dispose ends the modal wait in edit, so the caller sees true.
            this.saved = true;
            this.dispose();
        }
    }

    private JButton okButton;
    private JComboBox<String> levelCombo;
    private JLabel levelLabel;
    private JLabel patronymicLabel;
    private JLabel nameLabel;
    private JLabel titleLabel;
    private JLabel postLabel;
    private JLabel passwordLabel;
    private JLabel surnameLabel;
    private JSeparator separator1;
    private JSeparator separator2;
    private JTextField nameField;
    private JPasswordField passwordField;
    private JTextField patronymicField;
    private JTextField postField;
    private JTextField surnameField;

}
