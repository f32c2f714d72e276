/*
 * Starts a Derby network server on the host named by SERVER_IP in the program's options, makes
 * sure the database exists there, and switches the stored options to server mode before any test
 * runs. The first test drives the network settings dialog to write the connection properties and
 * checks the URL built from them. It then runs the program's start-up steps, saves a doctor, a
 * person and a card through the repositories, and reads them back both through the program and by
 * plain JDBC. The second test checks that the connection check fails for a closed port and for a
 * driver class that cannot be loaded, and the server is shut down once after all tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;

import galretec.entity.Doctor;
import galretec.entity.GalretecCard;
import galretec.entity.Person;
import org.apache.derby.drda.NetworkServerControl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program in server mode (USE_SERVER=true, client_connection.dat) against a Derby network
 * server that the test starts on the SERVER_IP of options.dat and the port the program uses, 1527.
 */
public class ServerModeTest {

    /**
     * Set once in setUp and read by both tests and by tearDown.
     */
    private static NetworkServerControl server;
    private static File folder;
    private static String host;
    private static String dbPath;

    @BeforeClass
    public static void setUp() throws Exception {
        // The work folder is also where the first test looks for a local database folder that must
        // not exist.
        folder = TestWorkFolder.init();
        ProgramOptionsStore options = new ProgramOptionsStore();
        host = options.getProgrammProperties().getProperty("SERVER_IP");
        // The server listens on the SERVER_IP host and port 1527, the same pair the URL assertion
        // in the first test expects.
        server = new NetworkServerControl(InetAddress.getByName(host), 1527);
        server.start(null);
        // The server may not accept connections yet when start returns, so ping is retried every
        // 100 ms; the failure at i == 100, about ten seconds in, is rethrown and fails the class
        // setup.
        for (int i = 0; ; i++) {
            try {
                server.ping();
                break;
            } catch (Exception ex) {
                if (i == 100) {
                    throw ex;
                }
                Thread.sleep(100);
            }
        }
        // The database on the server is made once by whoever sets the server up (README: ij).
        dbPath = new File(folder, "ServerDB" + File.separator + "DispDB_1207").getPath();
        // create=true makes the database on the first run and only connects to it later; the
        // connection is closed at once because only the database's existence matters here.
        DriverManager.getConnection("jdbc:derby://" + host + ":1527/" + dbPath + ";create=true", "dbuser", "x").close();
        // What «Предпочтения» and a path typed into «Сетевые настройки» leave in options.dat.
        options.getProgrammProperties().setProperty("USE_SERVER", "TRUE");
        options.getProgrammProperties().setProperty("SERVER_DB_PATH", dbPath);
        // Writes both changed properties to the options file before any test reads them.
        options.updateProgrammProperties();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // server is still null if setUp failed before building it, and this check keeps tearDown
        // from throwing on top of that failure.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void programStartsAndKeepsDataOnServer() throws Exception {
        // Сервис → «Сетевые настройки...» → «Готово» writes client_connection.dat.
        EventQueue.invokeAndWait(() -> {
            MainFrameHolder.install(new JFrame());
            // findButton returns null when no «Готово» button exists, which shows up here as a
            // NullPointerException inside invokeAndWait.
            findButton(new ServerSettingsDialog(), "Готово").doClick();
        });
        ServerConfig config = new ServerConfig();
        Properties connection = config.getConnectionProperties();
        assertEquals("org.apache.derby.jdbc.ClientDriver", connection.getProperty("hibernate.connection.driver_class"));
        String url = connection.getProperty("hibernate.connection.url");
        assertEquals("jdbc:derby://" + host + ":1527/" + dbPath, url);

        // The start of Main in server mode: connection check, then the upgrade step.
        assertTrue(config.testConnection(url));
        // Runs on the event thread, as the program's start-up does, and finishes before
        // getClientName is read.
        EventQueue.invokeAndWait(Main::upgradeDatabase);
        assertEquals("5.2.20", config.getClientName());

        Doctor doctor = new Doctor();
        doctor.setDoctorSurname("Смирнова");
        doctor.setDoctorName("Анна");
        doctor.setDoctorNumber("12");
        GalretecRepository.saveDoctor(doctor);
        Person person = new Person();
        person.setSurname("Кузнецов");
        person.setName("Олег");
        person.setDateBirth(new Calendar.Builder().setDate(1970, Calendar.APRIL, 2).build().getTime());
        PersonQueries.savePerson(person);
        GalretecCard card = new GalretecCard();
        card.setPerson(person);
        card.setDoctor(doctor);
        card.setDateCreate(new Calendar.Builder().setDate(2024, Calendar.MAY, 15).setTimeOfDay(10, 0, 0).build().getTime());
        CardStepCatalog.getInstance().fillFirstStages(card);
        GalretecRepository.saveCard(card);
        // Closing the session before the lookup keeps the reload below from being served by the
        // session that saved the card.
        GalretecRepository.closeSession();

        GalretecCard loaded = GalretecRepository.getCardById(card.getId());
        assertEquals("Кузнецов", loaded.getPerson().getSurname());
        assertEquals("Смирнова", loaded.getDoctor().getDoctorSurname());
        // The stage map filled by fillFirstStages must come back with the same size, so the steps
        // were stored along with the card.
        assertEquals(card.getFirstStepMap().size(), loaded.getFirstStepMap().size());

        // The rows are in the server's database; no embedded database was made.
        try (Connection c = DriverManager.getConnection(url, "dbuser", "x");
                ResultSet rs = c.createStatement().executeQuery("SELECT SURNAME FROM DBUSER.PERSON")) {
            // Only the first row returned is checked, so this relies on the saved person being the
            // first row the query yields.
            assertTrue(rs.next());
            assertEquals("Кузнецов", rs.getString(1));
        }
        assertFalse(new File(folder, "DispDB_1207").exists());
    }

    /**
     * The timeout bounds the connection attempts, which can wait on the network.
     */
    @Test(timeout = 60000)
    public void unreachableServerFailsTheCheck() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; closing the socket at once leaves that port
        // with no listener, so the check below has nothing to reach.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(host))) {
            port = socket.getLocalPort();
        }
        assertFalse(new ServerConfig().testConnection("jdbc:derby://" + host + ":" + port + "/" + dbPath));
        // A driver class that is not on the class path fails the check as well.
        ServerConfig config = new ServerConfig();
        // The copy lets the finally block restore the properties; without it the bad driver class
        // would stay saved for later tests.
        Properties saved = (Properties) config.getConnectionProperties().clone();
        config.getConnectionProperties().setProperty("hibernate.connection.driver_class", "org.apache.derby.jdbc.NoSuchDriver");
        // The bad driver class is saved before the check; the finally block then restores and
        // saves the copy even if the assertion fails.
        config.saveConnectionProperties();
        try {
            assertFalse(config.testConnection("jdbc:derby://" + host + ":1527/" + dbPath));
        } finally {
            config.getConnectionProperties().clear();
            config.getConnectionProperties().putAll(saved);
            config.saveConnectionProperties();
        }
    }

    /**
     * A depth-first search that returns the first JButton with exactly this text, hidden ones
     * included, and null when none matches.
     */
    static JButton findButton(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton found = findButton((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
