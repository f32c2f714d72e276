package unnamed;

import galretec.entity.Marker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Класс для получения информации о настройках сервера
 */
public class ServerConfig {

    public ServerConfig() {
        super();
    }

    /**
     * Используется ли сервер
     * @return <code>true</code>, если используется, <code>false</code>, если нет
     */
    public boolean isServerEnabled() {
        // options.dat is read on every call. A missing USE_SERVER counts as false, and only "true"
        // in any case enables the server.
        Properties prop = loadOptions();
        String useServer = prop.getProperty("USE_SERVER", "FALSE");
        return Boolean.parseBoolean(useServer);
    }

    /**
     * The path is built from the working directory with the platform separator, e.g. "C:\\app"
     * gives "C:\\app\\options.dat". A missing or unreadable file raises RuntimeException instead of
     * returning empty properties.
     */
    public Properties loadOptions() {
        String fileName = System.getProperty("user.dir") + File.separator + "options.dat";
        Properties prop = new Properties();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName)), "UTF-8"))) {
            prop.load(br);
            return prop;
        } catch (FileNotFoundException ex) {
            Logger.getLogger("PanelDate.Preferences.ProgramOptions").log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger("disabilityblank.options.ProgramOptions").log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            Logger.getLogger("PanelDate.Preferences.ProgramOptions").log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Получение имени данного клиентского компьютера
     * @return Имя данного клиентского компьютера
     */
    public String getClientName() {
        MarkerRepository markerRepository = new MarkerRepository();
        // The client name is kept in the Marker whose client code is -2. The result is trimmed, or
        // null when no such marker exists.
        Marker marker = markerRepository.findMarkerByClientCode(-2);
        if (marker != null) {
            return marker.getClientName().trim();
        } else {
            return null;
        }
    }

    /**
     * Задание имени данного клиентского компьютера
     * @param clientName Имя данного клиентского компьютера
     */
    public void setClientName(String clientName) {
        // clientName must be non-null because it is trimmed. A marker with code -2 is created when
        // absent, so there is one marker for this client.
        MarkerRepository markerRepository = new MarkerRepository();
        Marker marker = markerRepository.findMarkerByClientCode(-2);
        if (marker != null) {
            marker.setClientName(clientName.trim());
        } else {
            marker = new Marker();
            marker.setClientCode(-2);
            marker.setClientName(clientName.trim());
        }
        markerRepository.saveMarker(marker);
    }

    /**
     * Проверка соединения с пользователем/паролем, заданными в файле 
     * <code>client_connection.dat</code>
     * @param url URL соединения
     * @return <code>false</code>, если при установке соединения произошла 
     * ошибка SQL или не найден драйвер, иначе <code>true</code>
     */
    public boolean testConnection(String url) {
        // Credentials come fresh from the file, not from cachedProperties, so unsaved edits are
        // not used for the test. The connection is opened only for the check and closed in
        // finally.
        Properties prop = loadConnectionProperties();
        Connection connection = null;
        try {
            String driver = prop.getProperty("hibernate.connection.driver_class");
            String user = prop.getProperty("hibernate.connection.username");
            String pass = prop.getProperty("hibernate.connection.password");
            // No driver in the file (none written yet): DriverManager finds one itself, and a
            // missing url fails the check instead of throwing.
            if (driver != null) {
                Class.forName(driver);
            }
            connection = DriverManager.getConnection(url, user, pass);
            return true;
        } catch(ClassNotFoundException ex) {
            Logger.getLogger("galretec.utilities.ServerProperties").log(Level.SEVERE, null, ex);
            return false;
        } catch(SQLException ex) {
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(ServerConfig.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Held per instance and filled on first access. The object handed out is the one
     * saveConnectionProperties writes, so callers edit it in place.
     */
    private Properties cachedProperties = null;
    
    /**
     * Получение хранимых настроек соединения (используется для редактирования)
     * @return Объект класса Properties, представляющий настройки
     */
    public Properties getConnectionProperties() {
        if (cachedProperties == null) {
            cachedProperties = loadConnectionProperties();
        }        
        return cachedProperties;
    }
    
    /**
     * Загрузка настроек из файла
     * @return Объект класса Properties, представляющий настройки
     */
    private Properties loadConnectionProperties() {
        // The file lies in the working directory, next to options.dat. Read errors are logged and
        // empty or partly loaded properties are returned, unlike loadOptions, which throws.
        Properties result = new Properties();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("user.dir") + File.separator + "client_connection.dat"), "UTF-8"))) {
        	result.load(br);
        } catch (FileNotFoundException ex) {
            Logger.getLogger("galretec.utilities.ServerProperties").log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger("galretec.utilities.ServerProperties").log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
            Logger.getLogger("galretec.utilities.ServerProperties").log(Level.SEVERE, null, ex);
		}
        return result;
    }
    
    /**
     * Перезагрузка настроек из файла
     */
    public void reloadConnectionProperties() {
        // Replaces the cache, discarding any unsaved edits.
        cachedProperties = loadConnectionProperties();
    }
    
    /**
     * Сохранение настроек в файл (используется при установке изменений)
     */
    public void saveConnectionProperties() {
        // Nothing is written unless this instance loaded the properties first. store rewrites the
        // whole file with an "Options" header and a timestamp comment.
        if (cachedProperties != null) {
        	try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(System.getProperty("user.dir") + File.separator + "client_connection.dat"), "UTF-8"))) {
        		cachedProperties.store(wr, "Options");
        	} catch (IOException ex) {
                Logger.getLogger("galretec.utilities.ServerProperties").log(Level.SEVERE, null, ex);
        	}
        }
    }
}
