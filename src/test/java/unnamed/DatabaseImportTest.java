/*
 * Builds an embedded Derby database in the old table layout with a small data set. It then drives
 * DatabaseImportDialog on the event thread twice: first with the date-range check box on and a
 * range that covers only the 2020 cards, then with the box off so that the whole database is read.
 * The static oldDb path is written in setUp and typed into the dialog's path fields. startImport
 * presses the start button and waits for the closing message box, and person reopens the
 * repository session before each lookup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import galretec.entity.GalretecCard;
import galretec.entity.Person;
import org.junit.BeforeClass;
import org.junit.Test;
import ru.medsoftpro.util.SDataTextField;

/**
 * Экспорт-импорт → «Импорт базы данных версии 5.0.х»: DatabaseImportDialog over an old-layout
 * database (column names as DatabaseTransfer reads them), first for a date range, then whole.
 */
public class DatabaseImportTest {

    /**
     * Path of the old database inside the folder from TestWorkFolder.init; setUp writes it and the
     * test types it into the dialog.
     */
    private static String oldDb;

    @BeforeClass
    public static void setUp() throws Exception {
        File folder = TestWorkFolder.init();
        oldDb = new File(folder, "DispDB_124").getPath();
        // create=true makes Derby create the database on first connect; try-with-resources closes
        // statement and connection before the dialog opens the same database.
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + oldDb + ";create=true", "dbuser", "x");
                Statement st = c.createStatement()) {
            st.execute("CREATE TABLE YEAR_PLAN (YEAR_DATE INTEGER, PLAN_DISP INTEGER, PLAN_PROF INTEGER)");
            st.execute("CREATE TABLE LOCATIONS (ENTITY_KEY VARCHAR(100), FIRST_STEP SMALLINT, LOCATION_NAME VARCHAR(100), LOCATION_PLACE VARCHAR(100))");
            st.execute("CREATE TABLE DISTRICTTABLE (DISTRICT_NAME VARCHAR(100), DISTRICT_PLAN INTEGER, DISTRICT_CODE INTEGER)");
            // Column 4 is the surname: DatabaseTransfer skips the admin by it.
            st.execute("CREATE TABLE DOCTOR (DOCTOR_ID INTEGER, DOCTOR_NAME VARCHAR(50), DOCTOR_PATRONYMIC VARCHAR(50), DOCTOR_SURNAME VARCHAR(50), POST VARCHAR(100), DOCTOR_NUMBER VARCHAR(20), CLIENT_CODE INTEGER, WARD VARCHAR(100), PASSWORD VARCHAR(50), DOC_LEVEL INTEGER, DELETED SMALLINT)");
            st.execute("CREATE TABLE HOSPITAL (KEY_VALUE VARCHAR(100), VALUE_TEXT VARCHAR(1000))");
            st.execute("CREATE TABLE DOCUMENTS (DOCUMENT_ID INTEGER, SNILS VARCHAR(20), DOCUMENT_TYPE VARCHAR(50), DOC_SER VARCHAR(10), DOC_NOM VARCHAR(20), POLIS_SER VARCHAR(10), POLIS_NOM VARCHAR(20), POLIS_STATUS INTEGER, POLIS_OGRN VARCHAR(20), SMO VARCHAR(100), SMO_ADRESS VARCHAR(100), DMO_ADRESS VARCHAR(100), DMO VARCHAR(100), DMO_SER VARCHAR(10), DMO_NOM VARCHAR(20))");
            st.execute("CREATE TABLE PERSON (ID INTEGER, SURNAME VARCHAR(50), NAME VARCHAR(50), PATRONYMIC VARCHAR(50), DATE_BIRTH DATE, SEX INTEGER, TOWN INTEGER, SOC_STATUS INTEGER, MOB_TELEPHON VARCHAR(50), HOUME_TELEPHON VARCHAR(50), WORK_TELEPHON VARCHAR(50), BENEFITS INTEGER, BELONG_NORTH SMALLINT, DELETED SMALLINT, DATE_IMPORT DATE, REGION VARCHAR(100), DISTRICT VARCHAR(100), VILLAGE VARCHAR(100), DISTRICT_NAME VARCHAR(100), STREET VARCHAR(100), WORK_SPEC VARCHAR(200), WORK_ADRESS VARCHAR(200), DOCUMENT_ID INTEGER)");
            st.execute("CREATE TABLE GALRETEC_CARD (ID INTEGER, PERSON_ID INTEGER, DOCTOR_ID INTEGER, DATE_CREATE TIMESTAMP, PROFILAC SMALLINT, DISTRICT_NAME VARCHAR(100), NUMBER_CARD VARCHAR(10), DATE_END DATE, OBSERV_NURSE SMALLINT, OUTGOING SMALLINT, HELTH_GROUP INTEGER, ALT_EXAMINATION SMALLINT, MEDICINE_SPEC SMALLINT, SAN_CUR SMALLINT, REL_COR_RISK INTEGER, ABS_COR_RISK INTEGER, DELETED SMALLINT, CORRECT SMALLINT)");
            st.execute("CREATE TABLE RISK_FACTOR (DISP_ID INTEGER, ENTITY_KEY VARCHAR(20), REVEALED_DATE DATE)");
            st.execute("CREATE TABLE FIRST_STEP (DISP_ID INTEGER, ENTITY_KEY VARCHAR(100), DEVIATION SMALLINT, STUDY_DATE DATE, REFUSAL SMALLINT, EXAM_PANEL LONG VARCHAR, EXAM_TEXT LONG VARCHAR)");
            st.execute("CREATE TABLE SECOND_STEP (DISP_ID INTEGER, ENTITY_KEY VARCHAR(100), DIRECTION_DATE DATE, STUDY_DATE DATE, DEVIATION SMALLINT, REFUSAL SMALLINT, EXAM_PANEL LONG VARCHAR, EXAM_TEXT LONG VARCHAR)");
            st.execute("CREATE TABLE DISEASE (DISP_ID INTEGER, ENTITY_KEY VARCHAR(20), DETECTION_DATE DATE, PARENT_DISEASE VARCHAR(20), FIRST_TIME_DETECTION SMALLINT, DISPENSARY_REG_DATE DATE)");

            st.execute("INSERT INTO YEAR_PLAN VALUES (2019, 500, 300)");
            st.execute("INSERT INTO LOCATIONS VALUES ('АД', 1, 'Кабинет доврачебного приема', '1 этаж, каб. 5')");
            st.execute("INSERT INTO DISTRICTTABLE VALUES ('Участок 1', 100, 1)");
            // Doctor 1 has admin as its surname and is expected to be left out, as the
            // findDoctor("admin") check at the end confirms; doctor 2 is the one each card points
            // to through DOCTOR_ID 2.
            st.execute("INSERT INTO DOCTOR VALUES (1, '', '', 'admin', '', '', 0, '', 'admin', 100, 0), "
                    + "(2, 'Анна', 'Ивановна', 'Смирнова', 'Терапевт', '12', 1, 'Участок 1', '1', 111, 0)");
            st.execute("INSERT INTO HOSPITAL VALUES ('CORPORATE_NAME', 'ГБУЗ ЦРБ')");
            // Only document 1 exists, so Иванов (DOCUMENT_ID 1) gets a SNILS while Петрова's
            // DOCUMENT_ID 0 matches no row.
            st.execute("INSERT INTO DOCUMENTS (DOCUMENT_ID, SNILS) VALUES (1, '123-456-789 00')");
            st.execute("INSERT INTO PERSON (ID, SURNAME, NAME, PATRONYMIC, DATE_BIRTH, SEX, DELETED, DISTRICT_NAME, DOCUMENT_ID) VALUES "
                    + "(1, 'Иванов', 'Иван', 'Иванович', '1960-01-10', 0, 0, 'Участок 1', 1), "
                    + "(2, 'Петрова', 'Мария', 'Петровна', '1975-05-20', 1, 0, 'Участок 1', 0)");
            // Card 1 is Иванов's from 2019, card 2 his from 15 March 2020 and the only closed one,
            // card 3 Петрова's prophylactic card from 3 February 2020. The first range, 03.02.2020
            // to 31.12.2020, takes cards 2 and 3, so each person gets one card.
            st.execute("INSERT INTO GALRETEC_CARD (ID, PERSON_ID, DOCTOR_ID, DATE_CREATE, PROFILAC, DISTRICT_NAME, DATE_END, OBSERV_NURSE, DELETED) VALUES "
                    + "(1, 1, 2, '2019-06-10 09:00:00', 0, 'Участок 1', NULL, 0, 0), "
                    + "(2, 1, 2, '2020-03-15 10:00:00', 0, 'Участок 1', '2020-04-01', 1, 0), "
                    + "(3, 2, 2, '2020-02-03 12:00:00', 1, 'Участок 1', NULL, 0, 0)");
            // All four detail rows use DISP_ID 2, so they belong to card 2, the closed card the
            // test picks out later.
            st.execute("INSERT INTO RISK_FACTOR VALUES (2, 'Z72.0', '2020-03-15')");
            st.execute("INSERT INTO FIRST_STEP VALUES (2, 'АД', 1, '2020-03-15', 0, NULL, '150/95')");
            st.execute("INSERT INTO SECOND_STEP VALUES (2, 'Невролог', '2020-03-16', NULL, 0, 0, NULL, NULL)");
            st.execute("INSERT INTO DISEASE VALUES (2, 'I_09', '2020-03-15', NULL, 1, NULL)");
        }
    }

    @Test
    public void oldDatabaseIsImportedByRangeThenWhole() throws Exception {
        DatabaseImportDialog[] dialog = new DatabaseImportDialog[1];
        // invokeAndWait builds and fills the dialog on the event thread and returns only when that
        // is done, so the import never starts on a half-filled form.
        EventQueue.invokeAndWait(() -> {
            MainFrameHolder.install(new JFrame());
            dialog[0] = new DatabaseImportDialog(MainFrameHolder.getMainFrame());
            // SDataTextField instances hold the dates and are set below; every other text field
            // gets the database path.
            for (JTextField field : find(dialog[0], JTextField.class)) {
                if (!(field instanceof SDataTextField)) {
                    field.setText(oldDb);
                }
            }
            // Only cards created from 03.02.2020 (the day of Петрова's card) on.
            find(dialog[0], JCheckBox.class).get(0).doClick();
            // find returns fields in tree order, so index 0 is the first date field and index 1
            // the second; both take the dd.MM.yyyy form.
            find(dialog[0], SDataTextField.class).get(0).setValue("03.02.2020");
            find(dialog[0], SDataTextField.class).get(1).setValue("31.12.2020");
        });
        assertEquals("Произведен перенос данных", startImport(dialog[0]));
        assertEquals(1, person("Иванов", "Иван", 1960, Calendar.JANUARY, 10).getListGalretecCard().size());
        assertEquals(1, person("Петрова", "Мария", 1975, Calendar.MAY, 20).getListGalretecCard().size());

        // The whole database: the 2019 card is added, nothing is doubled.
        EventQueue.invokeAndWait(() -> find(dialog[0], JCheckBox.class).get(0).doClick());
        assertEquals("Произведен перенос данных", startImport(dialog[0]));
        // Петрова's card 3 came in the first run, so one card here shows the second run did not
        // add it again; Иванов goes from one card to two by the 2019 card.
        assertEquals(1, person("Петрова", "Мария", 1975, Calendar.MAY, 20).getListGalretecCard().size());
        Person ivanov = person("Иванов", "Иван", 1960, Calendar.JANUARY, 10);
        assertEquals(2, ivanov.getListGalretecCard().size());
        assertEquals("123-456-789 00", ivanov.getDocument().getSnils());

        // Of Иванов's two cards only card 2 has a closing date (card 1 had DATE_END NULL), so the
        // loop leaves card pointing at it.
        GalretecCard card = null;
        for (GalretecCard c : ivanov.getListGalretecCard()) {
            if (c.getDateEnd() != null) {
                card = c;
            }
        }
        // The doctor comes from DOCTOR_ID 2; the district code 1 can only come from the
        // DISTRICTTABLE row named Участок 1, as the card row has just the name.
        assertEquals("Смирнова", card.getDoctor().getDoctorSurname());
        assertEquals(1, (int) card.getDistrictCode());
        // These checks read the DISP_ID 2 rows: the Z72.0 risk factor, the АД first step with
        // DEVIATION 1, and the Невролог second step.
        assertTrue(card.getRiskFactors());
        assertTrue(card.getFirstStepMap().get("АД").getDeviation());
        assertTrue(card.getSecondStepMap().get("Невролог").getFirstStepIndication());
        assertTrue(card.getDiseaseMap().get("I_04").getDetection());
        assertEquals("9.3", card.getObserveNurseNumberLine());

        assertNull(GalretecRepository.findDoctor("admin", null, null));
        assertEquals(500, (int) GalretecRepository.findYearPlanDataByKey(2019, "PLAN_DISP").getValue());
        assertEquals("ГБУЗ ЦРБ", GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));
        assertEquals("1 этаж, каб. 5", GalretecRepository.findLocationByKey("АД").getLocationPlace());
    }

    /**
     * Closing the session first makes each lookup after an import start fresh. Calendar.Builder
     * takes a 0-based month, which is why callers pass Calendar.JANUARY and Calendar.MAY.
     */
    private static Person person(String surname, String name, int year, int month, int day) {
        GalretecRepository.closeSession();
        return PersonQueries.findPerson(surname, name, new Calendar.Builder().setDate(year, month, day).build().getTime());
    }

    /** Presses «Начать импорт» and closes the message that ends the import; returns its text. */
    private static String startImport(DatabaseImportDialog dialog) throws Exception {
        // The button is found by its caption. The click is queued with invokeLater, not
        // invokeAndWait, because the import ends in a modal message box that would hold the test
        // thread until it was closed.
        for (AbstractButton button : find(dialog, AbstractButton.class)) {
            if ("Начать импорт".equals(button.getText())) {
                EventQueue.invokeLater(button::doClick);
            }
        }
        // Polls every 100 ms, up to 1200 times, so the import gets about two minutes.
        for (int i = 0; i < 1200; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                List<JOptionPane> panes = window instanceof JDialog && window.isShowing()
                        ? find((JDialog) window, JOptionPane.class) : new ArrayList<>();
                if (!panes.isEmpty()) {
                    // Disposing the box lets the modal call return. The empty invokeAndWait then
                    // waits for the event thread to get past it, so the dialog's code after the
                    // message has run before the assertions.
                    window.dispose();
                    EventQueue.invokeAndWait(() -> { });
                    return String.valueOf(panes.get(0).getMessage());
                }
            }
        }
        throw new AssertionError("the import did not end");
    }

    /**
     * Depth-first walk: a match is listed before its own children, children come in getComponents
     * order, and the container passed in is not itself tested. Callers rely on this order when
     * they take get(0) or get(1).
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
            if (c instanceof Container) {
                result.addAll(find((Container) c, type));
            }
        }
        return result;
    }
}
