/*
 * Shows a modal login dialog. The user picks a doctor from a list that has the main administrator
 * first and enters a password; the dialog closes only when the password matches that doctor's
 * stored one. Because the dialog is modal, the caller's setVisible(true) returns after dispose,
 * and the caller then reads isAuthorized and getSelectedDoctor. The OK button and Enter in the
 * password field both go through validatePassword. The list comes from an inner ComboBoxModel
 * built from GalretecRepository's active doctors plus CurrentDoctor's admin.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.Doctor;

import java.awt.Dialog;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.event.ListDataListener;

public class UserDialog extends JDialog {
    /**
     * Stays false until a password matches; closing the dialog with the window's close button
     * leaves it false.
     */
    private boolean authorized;
    /**
     * Set on every attempt, including failed ones, so read it only after isAuthorized returns
     * true.
     */
    private Doctor selectedDoctor; // пользователь, который вводил пароль
    private JButton okButton;
    private JComboBox doctorComboBox;
    private JLabel titleLabel;
    private JLabel passwordLabel;
    private JLabel userLabel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel errorLabel;
    private JPasswordField passwordField;

    public UserDialog(JFrame parent, Doctor doctor) {
        // The modal flag is true, so setVisible(true) blocks the caller until dispose.
        super(parent, true);
        setupDialog(doctor);
    }

    public UserDialog(Dialog parent, Doctor doctor) {
        super(parent, true);
        setupDialog(doctor);
    }

    private void setupDialog(Doctor doctor) {
        initComponents();
        // Replaces the sample string model created by initComponents with the doctor model.
        doctorComboBox.setModel(new DoctorComboBoxModel());
        // Clears the sample text that initComponents puts in the field.
        passwordField.setText(""); 
        // Positions the dialog relative to the main frame rather than the parent passed in.
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
        authorized = false;
        errorLabel.setVisible(false);
        if (doctor != null) {
            // The admin sits at index 0 of the model, so selecting by index reaches it directly.
            // Other doctors go through setSelectedItem, which JComboBox applies only when the
            // model holds an equal element; otherwise the dialog opens with no selection.
            if (doctor.getDoctorSurname().equals("admin")) {
                doctorComboBox.setSelectedIndex(0);
            } else {
                doctorComboBox.setSelectedItem(doctor); // устанавливаем по умолчанию уже выбранного пользователя
            }
        }
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public Doctor getSelectedDoctor() {
        return selectedDoctor;
    } 

    private void validatePassword() {
        selectedDoctor = (Doctor) doctorComboBox.getSelectedItem(); // текущий пользователь, через которого идет работа  
        // With no selection nothing happens, and no message is shown.
        if (selectedDoctor == null) {
            return;
        }
        // Compares the typed characters, turned into a String, with the stored password by exact,
        // case-sensitive equality.
        if (new String(passwordField.getPassword()).equals(selectedDoctor.getPassword())) {
            authorized = true;
            // dispose ends the modal wait, so control returns to the caller.
            dispose();
        } else {
            // On a mismatch the field is emptied for a new try, and the error label stays visible
            // from then on.
            passwordField.setText("");
            errorLabel.setVisible(true);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        passwordField = new JPasswordField();
        titleLabel = new JLabel();
        passwordLabel = new JLabel();
        doctorComboBox = new JComboBox<>();
        userLabel = new JLabel();
        okButton = new JButton();
        errorLabel = new JLabel();
        topSeparator = new JSeparator();
        bottomSeparator = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(355, 190));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        passwordField.setFont(new java.awt.Font("Tahoma", 0, 12));
        passwordField.setText("jPasswordField1");
        passwordField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPasswordEnter(evt);
            }
        });
        getContentPane().add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, 230, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Авторизация");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 120, 30));

        passwordLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        passwordLabel.setText("Пароль");
        getContentPane().add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 60, 20));

        doctorComboBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        doctorComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        getContentPane().add(doctorComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, 230, -1));

        userLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        userLabel.setText("Пользователь");
        getContentPane().add(userLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 90, 20));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("\u041e\u041a");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClick(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 120, 150, -1));

        errorLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
        errorLabel.setForeground(new java.awt.Color(255, 0, 0));
        errorLabel.setText("Пароль неверный, попробуйте еще раз!");
        getContentPane().add(errorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 20, 200, 20));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 320, 10));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 320, 10));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onOkClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOkClick
        validatePassword();
    }//GEN-LAST:event_onOkClick

    private void onPasswordEnter(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPasswordEnter
        validatePassword();
    }//GEN-LAST:event_onPasswordEnter

    /**
     * модель выпадающего списка пользователей
     */
    class DoctorComboBoxModel implements ComboBoxModel {

        /**
         * Filled once in the constructor. The list returned by listActiveDoctors is changed in
         * place, so it must be mutable or add throws.
         */
        private final List<Doctor> doctors;
        private Doctor selectedItem = null; // current object

        DoctorComboBoxModel() {
            doctors = GalretecRepository.listActiveDoctors();
            // вставляем в начало главного администратора
            CurrentDoctor current = CurrentDoctor.getInstance();
            Doctor admin = current.getAdmin();
            // Puts the administrator at index 0, which setupDialog relies on when it selects the
            // admin by index.
            doctors.add(0, admin);
        }

        @Override
        public void setSelectedItem(Object anItem) {
            // Any argument that is not a Doctor throws ClassCastException; null clears the
            // selection.
            selectedItem = (Doctor) anItem;
        }

        @Override
        public Object getSelectedItem() {
            return selectedItem;
        }

        @Override
        public int getSize() {
            return doctors.size();
        }

        public Doctor getDoctorAt(int index) {
            return doctors.get(index);
        }

        /**
         * Listeners are not kept, so the combo box gets no change events; the list stays as built
         * in the constructor.
         */
        @Override
        public void addListDataListener(ListDataListener l) {
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
        }

        @Override
        public Object getElementAt(int index) {
            return getDoctorAt(index);
        }
    }

}
