/*
 * Builds a small Derby database in an older layout, stores the old UPDATE_KEY in the program
 * options, then runs Main.upgradeDatabase on the event thread with a frame installed. A second
 * DatabaseUpgrader only inspects the result: the columns added to cards, persons and districts,
 * and the new version written to both ServerConfig and the options. Finally, with a fresh session,
 * the district codes must have reached the district that had none, and its persons and cards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JFrame;

import galretec.entity.DistrictTable;
import galretec.entity.GalretecCard;
import galretec.entity.Person;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start's DatabaseUpgrader step on an embedded database left by a version before 5.2.09
 * (no DISTRICT_CODE on persons and cards, no COVID, no version marker).
 */
public class DatabaseUpgradeTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestWorkFolder.init();
        try (Connection c = DriverManager.getConnection("jdbc:derby:DispDB_1207;create=true", "dbuser", "x");
                Statement st = c.createStatement()) {
            st.execute("CREATE TABLE DISTRICTTABLE (DISTRICT_ID INTEGER PRIMARY KEY, DISTRICT_NAME VARCHAR(1000), DISTRICT_PLAN INTEGER, DISTRICT_CODE INTEGER)");
            st.execute("CREATE TABLE PERSON (ID INTEGER PRIMARY KEY, SURNAME VARCHAR(50), NAME VARCHAR(50), DATE_BIRTH DATE, DISTRICT_NAME VARCHAR(1000), DELETED SMALLINT)");
            st.execute("CREATE TABLE GALRETEC_CARD (ID INTEGER PRIMARY KEY, PERSON_ID INTEGER, DATE_CREATE TIMESTAMP, DISTRICT_NAME VARCHAR(100), DELETED SMALLINT)");
            // Участок 1 already has code 7; Участок 2 has none, and the test expects the upgrade
            // to give it 8 and pass that on to Петров and his card.
            st.execute("INSERT INTO DISTRICTTABLE VALUES (1, 'Участок 1', 100, 7), (2, 'Участок 2', 50, NULL)");
            st.execute("INSERT INTO PERSON VALUES (1, 'Иванов', 'Иван', '1960-01-10', 'Участок 1', 0), (2, 'Петров', 'Петр', '1975-05-20', 'Участок 2', 0)");
            st.execute("INSERT INTO GALRETEC_CARD VALUES (1, 1, '2019-03-01 10:00:00', 'Участок 1', 0), (2, 2, '2019-04-01 11:00:00', 'Участок 2', 0)");
        }
        // UPDATE_KEY 5.1.10 is the version marker the upgrade starts from, so it is written before
        // the upgrade reads the options.
        ProgramOptionsStore options = new ProgramOptionsStore();
        options.getProgrammProperties().setProperty("UPDATE_KEY", "5.1.10");
        options.updateProgrammProperties();
    }

    @Test
    public void oldDatabaseIsUpgradedAtStart() throws Exception {
        // The upgrade step of Main.start, on the event thread with a window installed.
        EventQueue.invokeAndWait(() -> {
            MainFrameHolder.install(new JFrame());
            Main.upgradeDatabase();
        });

        // A separate upgrader inspects the schema; its connection is closed before the checks that
        // read through other objects.
        DatabaseUpgrader check = new DatabaseUpgrader();
        for (String column : new String[] {"DISTRICT_CODE", "COVID", "SUCCESSFULLY", "HAS_ERRORS"}) {
            assertTrue(column, check.columnExists("GALRETEC_CARD", column));
        }
        assertTrue(check.columnExists("PERSON", "DISTRICT_CODE"));
        assertTrue(check.columnExists("DISTRICTTABLE", "DISTRICT_PLAN_PMO"));
        // The next start finds the database current and leaves it alone.
        assertTrue(check.isUpdateRequired());
        check.closeConnection();
        assertEquals("5.2.20", new ServerConfig().getClientName());
        assertEquals("5.2.20", new ProgramOptionsStore().getProgrammProperties().getProperty("UPDATE_KEY"));

        GalretecRepository.closeSession();
        DistrictTable second = GalretecRepository.findDistrictByName("Участок 2");
        assertEquals(8, (int) second.getDistrictCode());
        Person ivanov = PersonQueries.loadPerson(1);
        // Persons take the code of their district: Иванов keeps 7 from Участок 1, and Петров gets
        // the 8 given to Участок 2.
        assertEquals(7, (int) ivanov.getDistrictCode());
        assertEquals(8, (int) PersonQueries.loadPerson(2).getDistrictCode());
        GalretecCard card = GalretecRepository.getCardById(2);
        assertEquals(8, (int) card.getDistrictCode());
        assertEquals("Петров", card.getPerson().getSurname());
    }
}
