/*
 * Dialog for choosing how the program logs in at startup: with a password, with a password and
 * automatic user choice, or with no password. It also switches the current user and sets an
 * admin-only flag that requires a password on every client computer. The constructor reads the
 * mode from the CurrentDoctor singleton and the flag from the hospital settings. onOk writes both
 * back and disposes the dialog. Changing the user is saved at once and recorded in userChanged,
 * which the caller reads through isUserChanged after the modal dialog returns.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.Doctor;
import galretec.entity.StringDataHospital;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class LoginSettingsDialog extends JDialog {

	/**
	 * Set only by a successful change in onChangeUser and never reset, so it stays true even if
	 * the dialog is later closed without OK.
	 */
	private boolean userChanged;

	public LoginSettingsDialog(Window parent) {
		// Document-modal, so setVisible(true) in the caller blocks until dispose, and
		// isUserChanged can be read right after it returns.
		super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
		initComponents();
		setLocationRelativeTo(parent);
		// The group makes the three radios exclusive. If the stored status matches none of the
		// three constants, no radio is selected, and onOk then leaves the status unchanged.
		loginModeGroup.add(passRadio);
		loginModeGroup.add(autoRadio);
		loginModeGroup.add(noPassRadio);
		userChanged = false;
		CurrentDoctor current = CurrentDoctor.getInstance();
		if (current.getLoginStatus().equals(CurrentDoctor.LOGIN_PASS)) {
			passRadio.setSelected(true);
		} else if (current.getLoginStatus().equals(CurrentDoctor.LOGIN_AUTO)) {
			autoRadio.setSelected(true);
		} else if (current.getLoginStatus().equals(CurrentDoctor.LOGIN_WITHOUT_PASS)) {
			noPassRadio.setSelected(true);
		}
		// A missing key defaults to "false". parseBoolean gives true only for "true" in any letter
		// case, so any other stored text reads as unchecked.
		alwaysPassCheckBox.setSelected(Boolean.parseBoolean(GalretecRepository.getHospitalValue("ADMIN_ALWAYS_PASS", "false")));
		// This also enables the checkbox only for the admin user, so a non-admin can see the flag
		// but not toggle it.
		updateUserLabel();
                // isServerEnabled reads options.dat on each call and throws RuntimeException if
                // the file can't be read, so construction fails in that case.
                ServerConfig serverConfig = new ServerConfig();
                if (serverConfig.isServerEnabled()) {
                    alwaysPassCheckBox.setVisible(true);
                    if (current.isAdminUser()) {
                        // For admin, a set flag locks the mode radios at once, matching what
                        // onAlwaysPassToggled does later. A non-admin always gets the radios
                        // enabled.
                        setControlsEnabled(!alwaysPassCheckBox.isSelected());
                    } else {
                        setControlsEnabled(true);
                    }    
                } else {
                    alwaysPassCheckBox.setVisible(false);
                }
	}

	/**
	 * Shows "admin" for the admin user, otherwise a short name built from the surname, name and
	 * patronymic. The non-admin branch dereferences getUser(), so it needs a user to be set.
	 */
	private void updateUserLabel() {
		CurrentDoctor current = CurrentDoctor.getInstance();
		if (current.isAdminUser()) {
			userNameLabel.setText("admin");
			alwaysPassCheckBox.setEnabled(true);
		} else {
			Doctor user = current.getUser();
			userNameLabel.setText(GalretecUtils.formatShortName(user.getDoctorSurname(), user.getDoctorName(), user.getDoctorPatronymic()));
			alwaysPassCheckBox.setEnabled(false);
		}
	}

	public boolean isUserChanged() {
		return userChanged;
	}

	/**
	 * Toggles only the three mode radios; the buttons and the checkbox are left as they are.
	 */
	private void setControlsEnabled(boolean value) {
		passRadio.setEnabled(value);
		autoRadio.setEnabled(value);
		noPassRadio.setEnabled(value);
	}

	/**
	 * Upsert by key: the existing record is updated, or a new one is created with the key when
	 * none is found. Either way it is saved.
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
	 * Builds the controls at fixed pixel positions in an AbsoluteLayout; each listener only
	 * forwards to an on... handler.
	 */
	private void initComponents() {

		loginModeGroup = new ButtonGroup();
		authTitleLabel = new JLabel();
		topSeparator = new JSeparator();
		changePasswordButton = new JButton();
		okButton = new JButton();
		bottomSeparator = new JSeparator();
		changeUserButton = new JButton();
		autoRadio = new JRadioButton();
		passRadio = new JRadioButton();
		noPassRadio = new JRadioButton();
		startupLabel = new JLabel();
		userNameLabel = new JLabel();
		alwaysPassCheckBox = new JCheckBox();
		userCaptionLabel = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(535, 350));
		// Not resizable because absolute positions would not reflow.
		setResizable(false);
		getContentPane().setLayout(new AbsoluteLayout());

		authTitleLabel.setFont(new Font("Tahoma", 0, 14));
		authTitleLabel.setText("Авторизация");
		getContentPane().add(authTitleLabel, new AbsoluteConstraints(10, 10, 340, 30));
		getContentPane().add(topSeparator, new AbsoluteConstraints(10, 40, 510, 10));

		changePasswordButton.setFont(new Font("Tahoma", 0, 12));
		changePasswordButton.setText("Сменить пароль...");
		changePasswordButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onChangePassword(evt);
			}
		});
		getContentPane().add(changePasswordButton, new AbsoluteConstraints(10, 120, 180, -1));

		okButton.setFont(new Font("Tahoma", 0, 12));
		okButton.setText("Готово");
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});
		getContentPane().add(okButton, new AbsoluteConstraints(330, 290, 190, -1));
		getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 280, 510, 10));

		changeUserButton.setFont(new Font("Tahoma", 0, 12));
		changeUserButton.setText("Сменить пользователя...");
		changeUserButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onChangeUser(evt);
			}
		});
		getContentPane().add(changeUserButton, new AbsoluteConstraints(10, 80, 180, -1));

		autoRadio.setFont(new Font("Tahoma", 0, 12));
		autoRadio.setText("входить по паролю с автоматическим выбором пользователя при входе");
		getContentPane().add(autoRadio, new AbsoluteConstraints(20, 200, -1, -1));

		passRadio.setFont(new Font("Tahoma", 0, 12));
		passRadio.setText("входить по паролю");
		getContentPane().add(passRadio, new AbsoluteConstraints(20, 180, -1, -1));

		noPassRadio.setFont(new Font("Tahoma", 0, 12));
		noPassRadio.setText("не запрашивая пароль при входе");
		getContentPane().add(noPassRadio, new AbsoluteConstraints(20, 220, -1, -1));

		startupLabel.setFont(new Font("Tahoma", 0, 14));
		startupLabel.setText("Поведение при запуске программы");
		getContentPane().add(startupLabel, new AbsoluteConstraints(10, 155, 230, 20));

		userNameLabel.setFont(new Font("Tahoma", 1, 12));
		userNameLabel.setText("admin");
		getContentPane().add(userNameLabel, new AbsoluteConstraints(100, 50, 400, 20));

		alwaysPassCheckBox.setFont(new Font("Tahoma", 0, 12));
		alwaysPassCheckBox.setText("Для пользователя \"admin\" вход со всех клиентских компьютеров только по паролю");
		alwaysPassCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onAlwaysPassToggled(evt);
			}
		});
		getContentPane().add(alwaysPassCheckBox, new AbsoluteConstraints(10, 250, -1, -1));

		userCaptionLabel.setFont(new Font("Tahoma", 0, 12));
		userCaptionLabel.setText("Пользователь:");
		getContentPane().add(userCaptionLabel, new AbsoluteConstraints(10, 50, 90, 20));

		pack();
	}

	/**
	 * The user label and the checkbox state are refreshed after setVisible returns.
	 */
	private void onChangePassword(ActionEvent evt) {
		ChangePasswordDialog changeDialog = new ChangePasswordDialog(this);
		changeDialog.setVisible(true);
		updateUserLabel();
	}

	/**
	 * Order matters: the login mode is set and persisted through saveCurrent, then the flag is
	 * stored, then the window closes. The flag is written even when the checkbox is hidden, so its
	 * loaded value is rewritten unchanged.
	 */
	private void onOk(ActionEvent evt) {
		CurrentDoctor current = CurrentDoctor.getInstance();
		if (passRadio.isSelected()) {
			current.setLoginStatus(CurrentDoctor.LOGIN_PASS);
		} else if (autoRadio.isSelected()) {
			current.setLoginStatus(CurrentDoctor.LOGIN_AUTO);
		} else if (noPassRadio.isSelected()) {
			current.setLoginStatus(CurrentDoctor.LOGIN_WITHOUT_PASS);
		}
		CurrentDoctor.saveCurrent();
		saveSetting("ADMIN_ALWAYS_PASS", Boolean.toString(alwaysPassCheckBox.isSelected()));
		dispose();
	}

	/**
	 * The new user is persisted here, not in onOk, so closing the window without OK still keeps
	 * the change. If UserDialog reports no authorization, nothing changes.
	 */
	private void onChangeUser(ActionEvent evt) {
		CurrentDoctor current = CurrentDoctor.getInstance();
		UserDialog dialog = new UserDialog(this, current.getUser());
		dialog.setVisible(true);
		if (dialog.isAuthorized()) {
			current.setUser(dialog.getSelectedDoctor());
			CurrentDoctor.saveCurrent();
			updateUserLabel();
			userChanged = true;
		}
	}

	/**
	 * Checked means password-only for admin, so the startup-mode choice is disabled while it is
	 * set.
	 */
	private void onAlwaysPassToggled(ActionEvent evt) {
		setControlsEnabled(!alwaysPassCheckBox.isSelected());
	}

	private JButton changePasswordButton;
	private JButton changeUserButton;
	private ButtonGroup loginModeGroup;
	private JButton okButton;
	private JCheckBox alwaysPassCheckBox;
	private JLabel authTitleLabel;
	private JLabel startupLabel;
	private JSeparator topSeparator;
	private JSeparator bottomSeparator;
	private JLabel userNameLabel;
	private JLabel userCaptionLabel;
	private JRadioButton passRadio;
	private JRadioButton autoRadio;
	private JRadioButton noPassRadio;
}
