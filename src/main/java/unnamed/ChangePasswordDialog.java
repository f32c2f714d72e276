/*
 * Validates a password change for the user held by CurrentDoctor and applies it. When OK is
 * pressed, the checks run in a fixed order: the old password matches the stored one, the new one
 * is non-empty, and the repeat matches. The first check that fails shows its message and returns,
 * so later checks do not run. Only when all three pass is CurrentDoctor.changePass called, after
 * which the dialog closes.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.Doctor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;

/**
 * Changes the password of the current user. The old password must match and the new one must be
 * typed twice; otherwise a message says why and the dialog stays open.
 */
public class ChangePasswordDialog extends JDialog {

	/**
	 * The owner is a Dialog, so this dialog is opened on top of another dialog rather than a
	 * frame.
	 */
	public ChangePasswordDialog(Dialog parent) {
		// Modal, so the caller's setVisible(true) returns after the dialog is disposed.
		super(parent, true);
		initComponents();
		setLocationRelativeTo(parent);
	}

	private void onOk(ActionEvent evt) {
		// The user is fetched each time OK is pressed, so the check uses whoever is current at
		// that moment.
		CurrentDoctor current = CurrentDoctor.getInstance();
		Doctor user = current.getUser();
		// A user stored without a password is matched by an empty old password.
		String stored = user.getPassword() == null ? "" : user.getPassword();
		String newPass = new String(newPasswordField.getPassword());
		// Exact, case-sensitive string equality. The field's char array is turned into a String
		// before the comparison.
		if (!new String(oldPasswordField.getPassword()).equals(stored)) {
			SUtil.Msgbox(this, "Неверно введен текущий пароль");
			// Only the old-password field is cleared. The new password and its repeat stay as
			// typed.
			oldPasswordField.setText("");
			return;
		}
		// isEmpty does not trim, so a password made only of spaces passes this check.
		if (newPass.isEmpty()) {
			SUtil.Msgbox(this, "Не введен новый пароль");
			return;
		}
		if (!newPass.equals(new String(repeatPasswordField.getPassword()))) {
			SUtil.Msgbox(this, "Новый пароль и его повтор не совпадают");
			// Clears only the repeat field, so the user retypes just the confirmation.
			repeatPasswordField.setText("");
			return;
		}
		// Runs only after all three checks pass. dispose follows, so the dialog closes only after
		// changePass returns normally.
		current.changePass(user, newPass);
		dispose();
	}

	private void initComponents() {
		titleLabel = new JLabel();
		topSeparator = new JSeparator();
		oldPasswordLabel = new JLabel();
		oldPasswordField = new JPasswordField();
		newPasswordLabel = new JLabel();
		newPasswordField = new JPasswordField();
		repeatPasswordLabel = new JLabel();
		repeatPasswordField = new JPasswordField();
		bottomSeparator = new JSeparator();
		okButton = new JButton();
		cancelButton = new JButton();

		// Closing the window changes nothing.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Смена пароля");
		setResizable(false);
		getContentPane().setLayout(new AbsoluteLayout());

		titleLabel.setFont(new Font("Tahoma", 0, 14));
		titleLabel.setText("Смена пароля текущего пользователя");
		getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 360, 20));
		getContentPane().add(topSeparator, new AbsoluteConstraints(10, 40, 360, 10));

		oldPasswordLabel.setFont(new Font("Tahoma", 0, 12));
		oldPasswordLabel.setText("Текущий пароль");
		getContentPane().add(oldPasswordLabel, new AbsoluteConstraints(10, 50, 150, 20));

		oldPasswordField.setFont(new Font("Tahoma", 0, 12));
		oldPasswordField.setName("OLD_PASSWORD");
		getContentPane().add(oldPasswordField, new AbsoluteConstraints(170, 50, 200, -1));

		newPasswordLabel.setFont(new Font("Tahoma", 0, 12));
		newPasswordLabel.setText("Новый пароль");
		getContentPane().add(newPasswordLabel, new AbsoluteConstraints(10, 80, 150, 20));

		newPasswordField.setFont(new Font("Tahoma", 0, 12));
		newPasswordField.setName("NEW_PASSWORD");
		getContentPane().add(newPasswordField, new AbsoluteConstraints(170, 80, 200, -1));

		repeatPasswordLabel.setFont(new Font("Tahoma", 0, 12));
		repeatPasswordLabel.setText("Повтор нового пароля");
		getContentPane().add(repeatPasswordLabel, new AbsoluteConstraints(10, 110, 150, 20));

		repeatPasswordField.setFont(new Font("Tahoma", 0, 12));
		repeatPasswordField.setName("REPEAT_PASSWORD");
		getContentPane().add(repeatPasswordField, new AbsoluteConstraints(170, 110, 200, -1));
		getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 140, 360, 10));

		okButton.setFont(new Font("Tahoma", 0, 12));
		okButton.setText("Готово");
		okButton.setName("BTN_OK");
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});
		getContentPane().add(okButton, new AbsoluteConstraints(170, 150, 95, -1));

		cancelButton.setFont(new Font("Tahoma", 0, 12));
		cancelButton.setText("Отмена");
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Closes without any checks and without calling changePass.
				dispose();
			}
		});
		getContentPane().add(cancelButton, new AbsoluteConstraints(275, 150, 95, -1));

		// Pressing Enter in any field acts like clicking OK and runs the same checks.
		getRootPane().setDefaultButton(okButton);
		// AbsoluteLayout sizes the pane to the last component's edge; this leaves a margin.
		getContentPane().setPreferredSize(new java.awt.Dimension(380, 185));
		pack();
	}

	private JLabel titleLabel;
	private JSeparator topSeparator;
	private JLabel oldPasswordLabel;
	private JPasswordField oldPasswordField;
	private JLabel newPasswordLabel;
	private JPasswordField newPasswordField;
	private JLabel repeatPasswordLabel;
	private JPasswordField repeatPasswordField;
	private JSeparator bottomSeparator;
	private JButton okButton;
	private JButton cancelButton;
}
