/*
 * Dialog for editing network settings: the client computer name, the server host and the database
 * path on the server. Values come from ProgramOptionsStore: host and path from the program
 * properties, the name from the user properties. On OK a non-empty name is required, then both
 * property sets are written. When server mode is on, a Derby client JDBC URL is also built and
 * stored with Hibernate defaults in client_connection.dat through ServerConfig. The test button
 * builds the same URL from the unsaved fields and shows the result in the status label.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;

public class ServerSettingsDialog extends JDialog {

    /**
     * Read once in the constructor; used as the path fallback in loadValues and by the reset
     * button.
     */
    private final String defaultDbPath;

	/**
	 * Creates new form ServerSettingsDialog
	 */
	public ServerSettingsDialog() {
		// Modal, owned by the main frame, so the caller blocks until onOk or the close button
		// disposes it.
		super(MainFrameHolder.getMainFrame(), true);
		initComponents();
		setLocationRelativeTo(MainFrameHolder.getMainFrame());
		// the default path must be known before the fields are filled
		defaultDbPath = new ProgramOptionsStore().getProgrammProperties().getProperty("DEFAULT_DB_PATH", "C:\\JavaApplications\\ServerDB\\Databases\\DispDB_1207");
		loadValues();
	}

	/**
	 * Each property falls back to a literal when its key is absent, so the fields are never left
	 * empty on the first run.
	 */
	private void loadValues() {
		Properties prop = new ProgramOptionsStore().getProgrammProperties();
		serverIpField.setText(prop.getProperty("SERVER_IP", "192.168.1.1"));
		dbPathField.setText(prop.getProperty("SERVER_DB_PATH", defaultDbPath));
		clientNameField.setText(new ProgramOptionsStore().getUserProperties().getProperty("CLIENT_COMP_NAME", "Компьютер 1"));
	}
	
	/**
	 * Returns null when valid, otherwise the message to show. A whitespace-only name such as "   "
	 * counts as empty, yet the saved value is the untrimmed field text.
	 */
	private String validateClientName() {
		String res = null;
		if (clientNameField.getText().trim().isEmpty()) {
			res = "Не введено имя клиентского компьютера";
		}
		return res;
	}

	private void initComponents() {

		titleLabel = new JLabel();
		okButton = new JButton();
		statusLabel = new JLabel();
		serverIpField = new JTextField();
		dbPathField = new JTextField();
		dbPathLabel = new JLabel();
		resetButton = new JButton();
		testConnectionButton = new JButton();
		serverHostLabel = new JLabel();
		topSeparator = new JSeparator();
		bottomSeparator = new JSeparator();
		clientNameField = new JTextField();
		clientNameLabel = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The minimum size is larger than the preferred size, so after pack the window stays at
		// least 625 by 352.
		setMinimumSize(new Dimension(625, 352));
		setPreferredSize(new Dimension(610, 300));
		setResizable(false);
		getContentPane().setLayout(new AbsoluteLayout());

		titleLabel.setFont(new Font("Tahoma", 0, 14));
		titleLabel.setText("Сетевые настройки");
		getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 380, 30));

		okButton.setFont(new Font("Tahoma", 0, 12));
		okButton.setText("Готово");
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});
		getContentPane().add(okButton, new AbsoluteConstraints(390, 290, 220, -1));

		statusLabel.setFont(new Font("Tahoma", 0, 12));
		// Starts red and empty; onTestConnection resets both the color and the text on each test.
		statusLabel.setForeground(new Color(255, 0, 51));
		getContentPane().add(statusLabel, new AbsoluteConstraints(270, 240, 330, 20));

		serverIpField.setFont(new Font("Tahoma", 0, 12));
		getContentPane().add(serverIpField, new AbsoluteConstraints(20, 140, 410, -1));

		dbPathField.setFont(new Font("Tahoma", 0, 12));
		getContentPane().add(dbPathField, new AbsoluteConstraints(20, 200, 410, -1));

		dbPathLabel.setFont(new Font("Tahoma", 0, 12));
		dbPathLabel.setText("Путь к папке базы данных на сервере");
		getContentPane().add(dbPathLabel, new AbsoluteConstraints(20, 180, 270, -1));

		resetButton.setFont(new Font("Tahoma", 0, 12));
		resetButton.setText("Вернуть по умолчанию");
		resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onResetPath(evt);
			}
		});
		getContentPane().add(resetButton, new AbsoluteConstraints(440, 200, -1, 21));

		testConnectionButton.setFont(new Font("Tahoma", 0, 12));
		testConnectionButton.setText("Проверить соединение с сервером");
		testConnectionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onTestConnection(evt);
			}
		});
		getContentPane().add(testConnectionButton, new AbsoluteConstraints(20, 240, -1, 21));

		serverHostLabel.setFont(new Font("Tahoma", 0, 12));
		serverHostLabel.setText("IP или сетевое имя компьютера, на котором запущен сервер");
		getContentPane().add(serverHostLabel, new AbsoluteConstraints(20, 120, 460, -1));
		getContentPane().add(topSeparator, new AbsoluteConstraints(10, 40, 600, 10));
		getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 280, 600, 10));

		clientNameField.setFont(new Font("Tahoma", 0, 12));
		getContentPane().add(clientNameField, new AbsoluteConstraints(20, 80, 310, -1));

		clientNameLabel.setFont(new Font("Tahoma", 0, 12));
		clientNameLabel.setText("Имя клиентского компьютера");
		getContentPane().add(clientNameLabel, new AbsoluteConstraints(20, 60, 340, -1));

		pack();
	}

	/**
	 * An invalid name shows a message and returns with the dialog still open and nothing written.
	 */
	private void onOk(ActionEvent evt) {
		String res = validateClientName();
		if (res != null) {
			SUtil.Msgbox(this, res);
			return;
		}
		ProgramOptionsStore options = new ProgramOptionsStore();
		options.getProgrammProperties().setProperty("SERVER_IP", serverIpField.getText());
		options.getProgrammProperties().setProperty("SERVER_DB_PATH", dbPathField.getText());
		options.getUserProperties().setProperty("CLIENT_COMP_NAME", clientNameField.getText());
		options.updateUserProperties();
		options.updateProgrammProperties();
		ServerConfig serverConfig = new ServerConfig();
		// Reads options.dat again here, so the server-mode switch is checked at save time, not
		// when the dialog opened.
		if (serverConfig.isServerEnabled()) {
			String url = "jdbc:derby://" + serverIpField.getText() + ":" + "1527" + "/" + dbPathField.getText();
			// getConnectionProperties loads and caches the file on this ServerConfig instance. The
			// changes below go into that cached object, which is the one saveConnectionProperties
			// writes.
			Properties connection = serverConfig.getConnectionProperties();
			connection.setProperty("hibernate.connection.url", url);
			// The file replaces hibernate.cfg.xml in server mode, so one written here for the first
			// time gets the rest of the Hibernate settings too; keys already there are kept.
			connection.putIfAbsent("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
			connection.putIfAbsent("hibernate.connection.driver_class", "org.apache.derby.jdbc.ClientDriver");
			connection.putIfAbsent("hibernate.connection.username", "dbuser");
			connection.putIfAbsent("hibernate.connection.password", "<DB_PASSWORD>");
			connection.putIfAbsent("hibernate.hbm2ddl.auto", "update");
			// Write errors are only logged, and the dialog still closes.
			serverConfig.saveConnectionProperties();
		}
		dispose();
	}

	/**
	 * Only the field changes; the path is stored when OK is pressed.
	 */
	private void onResetPath(ActionEvent evt) {
		dbPathField.setText(defaultDbPath);
	}

	/**
	 * Tests the unsaved field values. The credentials come from client_connection.dat, so they are
	 * absent until OK has written that file in server mode. When server mode is off, nothing
	 * happens and the status label keeps its text.
	 */
	private void onTestConnection(ActionEvent evt) {
		ServerConfig serverConfig = new ServerConfig();
		if (serverConfig.isServerEnabled()) {
			String url = "jdbc:derby://" + serverIpField.getText() + ":" + "1527" + "/" + dbPathField.getText();
			if (serverConfig.testConnection(url)) {
				statusLabel.setForeground(Color.BLUE);
				statusLabel.setText("Соединение успешно установлено");
			} else {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText("Ошибка при установке соединения");
			}
		}
	}

    private JButton okButton;
    private JLabel serverHostLabel;
    private JLabel titleLabel;
    private JLabel dbPathLabel;
    private JTextField serverIpField;
    private JTextField dbPathField;
    private JButton resetButton;
    private JLabel clientNameLabel;
    private JTextField clientNameField;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel statusLabel;
    private JButton testConnectionButton;
}
