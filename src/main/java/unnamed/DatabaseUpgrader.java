package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.medsoftpro.util.SUtil;

public class DatabaseUpgrader {
    private String driverClass = "org.apache.derby.jdbc.EmbeddedDriver";
    private String url = "jdbc:derby:DispDB_1207";
    private final String schema = "DBUSER";
    private final String user = "dbuser";
    private final String password = "<DB_PASSWORD>";
    private final String version = "5.2.20";
    private Connection connection = null;
    private boolean migrationFailed = false;

    public DatabaseUpgrader() {
        // подключение к БД
        try {
            ServerConfig serverConfig = new ServerConfig();
            if (serverConfig.isServerEnabled()) {
                url = serverConfig.getConnectionProperties().getProperty("hibernate.connection.url");
                driverClass = serverConfig.getConnectionProperties().getProperty("hibernate.connection.driver_class");
            }
            Class.forName(driverClass);
            connection = DriverManager.getConnection(url, user, password);
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean tableExists(String tableName) {
        try (ResultSet rs = connection.getMetaData().getTables(null, schema, tableName,
                    new String[]{"TABLE"})) {
            if (!rs.next()) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * выполнить произвольный sql-запрос
     */
    public void executeSql(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException ex) {
            migrationFailed = true;
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * закрыть соединение
     */
    public void closeConnection() {
        try {
            connection.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * возвращает значение, показывающее, есть ли необходимость в конвертации
     * БД для запуска приложения.
     */
    public boolean isUpdateRequired() {
        // сначала получаем текущую версию
        Properties prop = new ProgramOptionsStore().getProgrammProperties();
        String vers = prop.getProperty("UPDATE_KEY");

        if (vers == null) {
            return false; // версия программы не сохранена
        }

        ServerConfig serverConfig = new ServerConfig();
        String versDb = serverConfig.getClientName();
        if (versDb == null || isVersionLower(versDb, version)) {
            return false;
        } else {
            if (isVersionLower(vers, version)) {
                return false; // текущая версия ниже версии, к которой нужно обновиться, значит производить обновления БД не надо
            } else {
                return true;
            }
        }
    }

    /**
     * Запуск всех необходимых преобразований в БД из вида, оставшегося от
     * предыдущей версии ПО, к виду, с которым работает текущая версия
     */
    public void upgrade() {
        loadOptions(); // загрузить настройки реестра
        applyVersionMigrations();
        closeConnection();
        if (!migrationFailed) {
            saveVersion(); // пометить в реестре новую версию
        }
    }

    /**
     * Загружает из реестра настройки до начала конвертации
     */
    private void loadOptions() {
        ProgramOptionsStore options = new ProgramOptionsStore();
        options.getProgrammProperties();
    }

    /**
     * Запускает конвертацию на разных версиях
     */
    private void applyVersionMigrations() {
        ServerConfig serverConfig = new ServerConfig();
        String versDb = serverConfig.getClientName();

        if (versDb == null || isVersionLower(versDb, "5.2.09")) {
            migrateDistrictTable();
            if (!installUpdate()) {
                System.exit(0);
            }
        }

        if (versDb == null || isVersionLower(versDb, "5.2.13")) {
            migrateCovidColumns();
        }

        if (versDb == null || isVersionLower(versDb, "5.2.18")) {
            migrateGalretecCard();
        }

        if (versDb == null || isVersionLower(versDb, "5.2.19")) {
            migrateDistrictCode();
        }

        if (!migrationFailed) {
            serverConfig.setClientName(version);
        }
    }

    private void migrateDistrictCode() {
        String table = "DISTRICTTABLE";
        // District
        if (tableExists(table)) {
            addColumn(table, "DISTRICT_PLAN_PMO", "INTEGER");
            addColumn(table, "DISTRICT_PLAN_DEEP", "INTEGER");
        }
    }

    private void migrateGalretecCard() {
        String table = "GALRETEC_CARD";
        // Galretec card
        if (tableExists(table)) {
            addColumn(table, "SUCCESSFULLY", "SMALLINT");
            addColumn(table, "HAS_ERRORS", "SMALLINT");
        }
    }

    // устанавливает новые столбцы для метки Ковид
    private void migrateCovidColumns() {
        String table = "GALRETEC_CARD";
        if (tableExists(table)) {
            addColumn(table, "COVID", "SMALLINT");
        }

        table = "SECOND_STEP";
        if (tableExists(table)) {
            addColumn(table, "COLOR_MARK", "SMALLINT");
        }

        table = "FIRST_STEP";
        if (tableExists(table)) {
            addColumn(table, "COLOR_MARK", "SMALLINT");
        }
    }

    private void migrateDistrictTable() {
        String table = "GALRETEC_CARD";
        if (tableExists(table)) {
            addColumn(table, "DISTRICT_CODE", "INTEGER");
        }

        table = "PERSON";
        if (tableExists(table)) {
            addColumn(table, "DISTRICT_CODE", "INTEGER");
        }
    }

    /**
     * Запускает обновление и возвращает признак его успешного завершения
     */
    public boolean installUpdate() {
        DistrictCodeUpdater updater = new DistrictCodeUpdater(MainFrameHolder
                .getMainFrame());
        updater.startUpdate();
        // успешность завершения мы возвращаем, чтобы вызывающий метод в случае
        // неудачи мог завершить приложение
        return updater.isFinished();
    }

    /**
     * После преобразования БД помечает в реестре новую версию БД, т.к. она уже
     * переведена в актуальное состояние
     */
    private void saveVersion() {
        ProgramOptionsStore options = new ProgramOptionsStore();
        Properties prop = options.getProgrammProperties();
        prop.put("UPDATE_KEY", version); // идентификатор версии Дисп-изация
        options.updateProgrammProperties();
    }

    /**
     * Определяет, меньше ли версия newVersion версии oldVersion
     * 
     * @param newVersion
     *            версия, в формате xx.yy.zz (например, 5.2.09 или 5.1.10)
     */
    private boolean isVersionLower(String newVersion, String oldVersion) {
        String[] newParts = parseVersion(newVersion);
        String[] oldParts = parseVersion(oldVersion);
        String newDigits = newParts[0] + newParts[1] + newParts[2];
        String oldDigits = oldParts[0] + oldParts[1] + oldParts[2];
        if (SUtil.isPositiveInteger(oldDigits) && SUtil.isPositiveInteger(newDigits)) {
            return Integer.parseInt(newDigits) < Integer.parseInt(oldDigits);
        }
        return true; // т.к. неизвестно, считаем, что новая версия ниже
    }

    /**
     * Парсит заданную версию, разбивает ее на триплет из строк, соответствующих
     * номеру версии, номеру подверсии и сборке. Номер сборки из одной цифры
     * дополняется справа нулем.
     */
    private String[] parseVersion(String version) {
        String[] res = new String[3];
        StringTokenizer tok = new StringTokenizer(version);
        res[0] = tok.nextToken(".");
        res[1] = tok.nextToken(".");
        res[2] = tok.nextToken(".");

        if (res[2].length() == 1) {
            res[2] = res[2] + "0"; // номер сборки приводится к двум цифрам
        }

        return res;
    }

    /**
     * Проверяет, существует ли колонка в заданной таблице
     */
    public boolean columnExists(String tableName, String field) {
        try (ResultSet rs = connection.getMetaData().getColumns(null, schema, tableName, field)) {
            if (!rs.next()) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    private void addColumn(String tableName, String newField, String type) {
        if (!columnExists(tableName, newField)) {
            String sql = MessageFormat.format("ALTER TABLE {0}.{1} ADD {2} {3}",
                    schema, tableName, newField, type);
            executeSql(sql);
        }
    }

}
