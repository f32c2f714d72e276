package unnamed;

import java.awt.EventQueue;
import java.io.IOException;

import ru.medsoftpro.util.SUtil;

/**
 * Starts the program from its working folder (options.dat, the embedded database DispDB_1207 and
 * client_connection.dat are all read from there).
 */
public class Main {

    public static void main(String[] args) throws IOException {
        // Options first: every later step reads options.dat.
        new LegacyFileMigrator().migrateOptions();
        if (SingleInstanceLock.isAlreadyRunning()) {
            System.exit(0);
        }
        EventQueue.invokeLater(Main::start);
    }

    private static void start() {
        ServerConfig config = new ServerConfig();
        boolean serverMode = config.isServerEnabled();
        // An absent embedded database is created by Hibernate at the current layout and needs no
        // upgrade; the call also renames a database left under its old name.
        boolean newDatabase = !serverMode && new LegacyFileMigrator().isDatabaseAbsent();

        SplashFrame splash = showSplash();

        if (serverMode) {
            // The server must answer before Hibernate builds its only session factory.
            String url = config.getConnectionProperties().getProperty("hibernate.connection.url");
            while (!config.testConnection(url)) {
                int ans = SUtil.Msgbox("Не удалось установить соединение с базой данных", "Внимание", 1, new String[] {"Закончить работу", "Настроить соединение"});
                if (ans == 1) {
                    System.exit(0);
                }
                new ServerSettingsDialog().setVisible(true);
                config.reloadConnectionProperties();
                url = config.getConnectionProperties().getProperty("hibernate.connection.url");
            }
        }

        if (!newDatabase) {
            upgradeDatabase();
        }

        MainController controller = new MainController();
        controller.start(splash);
    }

    static SplashFrame showSplash() {
        SplashFrame splash = new SplashFrame();
        splash.refreshVersion();
        splash.setVisible(true);
        // The start-up work after this holds the event thread, so the splash is painted now.
        splash.getRootPane().paintImmediately(splash.getRootPane().getBounds());
        // Dialogs shown before the main window exists are owned by the splash.
        MainFrameHolder.install(splash);
        return splash;
    }

    static void upgradeDatabase() {
        DatabaseUpgrader upgrader = new DatabaseUpgrader();
        // isUpdateRequired answers true only when the database and options.dat already hold the
        // current version; any other database is brought up to it.
        if (upgrader.isUpdateRequired()) {
            upgrader.closeConnection();
        } else {
            upgrader.upgrade();
        }
    }
}
