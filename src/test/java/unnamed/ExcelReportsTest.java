/*
 * Checks the report generators and journal exports against one data set built once in setUp: two
 * districts, two doctors, a hospital name, a 2023 year plan, three persons and four cards. Each
 * test calls a generator through run. That helper invokes it on the event thread while a daemon
 * watcher answers the file chooser with a file in the test folder and disposes message boxes, then
 * opens the written workbook with jxl. cell, line and row turn 1-based sheet positions into text
 * for the assertions. Several tests save cards of their own in other months or move the July
 * card's closing date, so the data grows as tests run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramDriver.find;

import java.awt.Window;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import galretec.entity.DistrictTable;
import galretec.entity.Doctor;
import galretec.entity.FirstStep;
import galretec.entity.GalretecCard;
import galretec.entity.Person;
import galretec.entity.StringDataHospital;
import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;
import jxl.Sheet;
import jxl.Workbook;
import org.junit.BeforeClass;
import org.junit.Test;
import ru.medsoftpro.util.table.TableRow;

/**
 * Each report form and journal export, called as MainController calls it, on one small
 * data set: May 2023 has three closed cards (two of doctor Иванов, one of doctor Петров), and a
 * fourth card of Петров, closed in July, must not be counted. The save dialog is answered by a
 * watcher thread, which also closes the message boxes (the "open in Excel" step fails here).
 */
public class ExcelReportsTest {

    private static File folder;
    private static JFrame frame;
    private static Date begin;
    private static Date end;
    /**
     * The July card of Васильев; later tests reach his person through its id, and one test moves
     * its closing date.
     */
    private static GalretecCard outside;

    @BeforeClass
    public static void setUp() throws Exception {
        folder = TestWorkFolder.init();
        // The frame is made on the event thread, then installed as main frame; it is also the
        // owner given to each generator.
        SwingUtilities.invokeAndWait(() -> frame = new JFrame());
        MainFrameHolder.install(frame);

        // After the name come the code and the dispensary, prophylactic and deep plans. Участок 1
        // plans 10, 20 and 5, Участок 2 plans 4, 8 and 2, and the district report totals them as
        // 14, 28 and 7.
        saveDistrict("Участок 1", 1, 10, 20, 5);
        saveDistrict("Участок 2", 2, 4, 8, 2);
        DistrictCache.getInstance(); // loaded at start, as MainController does
        Doctor ivanov = saveDoctor("Иванов");
        Doctor petrov = saveDoctor("Петров");
        StringDataHospital name = new StringDataHospital();
        name.setKey("CORPORATE_NAME");
        name.setValue("Поликлиника №1");
        GalretecRepository.saveHospitalData(name);
        YearPlan plan = new YearPlan();
        plan.setYear(2023);
        // PLAN_DISP 100 and PLAN_PROF 50 are checked in the weekly report as 100, 50 and their sum
        // 150; CELL_1_1 is checked as 120 on page 2 of form 131.
        String[][] planData = {{"PLAN_DISP", "100"}, {"PLAN_PROF", "50"}, {"CELL_1_8", "300"}, {"CELL_2_8", "400"}, {"CELL_1_1", "120"}};
        for (String[] entry : planData) {
            YearPlanData data = new YearPlanData();
            data.setKey(entry[0]);
            data.setValue(Integer.valueOf(entry[1]));
            data.setYear(plan);
            plan.getListData().add(data);
        }
        GalretecRepository.saveYearPlan(plan);
        GalretecRepository.closeSession();

        // Андреев, 43: dispensary (covid), health group II, questionnaire done, sent to stage II, where
        // the neurologist found a deviation
        GalretecCard a = card(person("Андреев", 1980, 0, 1), ivanov, 1, date(2023, 5, 10), date(2023, 5, 20), false);
        a.setCovid(true);
        a.setHelthGroup(1);
        a.setDirectToSecondPhase(true);
        // card has already filled the step maps, so get finds Опрос and Невролог here.
        a.getFirstStepMap().get("Опрос").setStudyDate(date(2023, 5, 10));
        a.getSecondStepMap().get("Невролог").setDeviation(true);
        // Борисова, 33: prophylactic examination, health group I
        GalretecCard b = card(person("Борисова", 1990, 1, 2), ivanov, 2, date(2023, 5, 11), date(2023, 5, 25), true);
        b.setHelthGroup(0);
        // Васильев, 48: dispensary, first-time early-stage cancer of the small intestine (C_09)
        Person vasiliev = person("Васильев", 1975, 0, 1);
        GalretecCard c = card(vasiliev, petrov, 1, date(2023, 5, 11), date(2023, 5, 31), false);
        c.getDiseaseMap().get("C_09").setDetection(true);
        c.getDiseaseMap().get("C_09").setFirstTimeDetection(true);
        // Same person as card c but created and closed in July, so each May report must leave it
        // out.
        outside = card(vasiliev, petrov, 1, date(2023, 7, 3), date(2023, 7, 5), false);
        // The four cards are saved only after all their fields are set.
        for (GalretecCard card : new GalretecCard[] {a, b, c, outside}) {
            GalretecRepository.saveCard(card);
        }
        GalretecRepository.closeSession();

        // as ReportFormPanel.getBeginDate / getEndDate give May 2023
        begin = date(2023, 5, 1, 0, 0);
        end = date(2023, 5, 31, 23, 59);
    }

    @Test
    public void doctorsReportCountsClosedCardsPerDoctor() throws Exception {
        // Doctors are listed by surname, name and patronymic as saveDoctor sets them, searched
        // from row 7 down.
        Sheet sheet = run("doctors.xls", () -> new DoctorReportGenerator(frame).generate(begin, end)).getSheet("Лист1");
        assertTrue(cell(sheet, 1, 3).startsWith("Отчетный период с"));
        int ivanov = row(sheet, 1, 7, "Иванов Иван Иванович");
        int petrov = row(sheet, 1, 7, "Петров Иван Иванович");
        // dispensary, of them covid, prophylactic, of them covid
        assertEquals("1 1 1 0", line(sheet, ivanov, 2, 5));
        assertEquals("1 0 0 0", line(sheet, petrov, 2, 5));
        assertEquals("", cell(sheet, 1, 9));
        // June has no closed cards: a message, and no file is created
        File june = new File(folder, "doctors_june.xls");
        run(june, () -> new DoctorReportGenerator(frame).generate(date(2023, 6, 1, 0, 0), date(2023, 6, 30, 23, 59)));
        assertFalse(june.exists());
    }

    @Test
    public void districtsReportCountsCardsPerDistrictAndTotal() throws Exception {
        Sheet sheet = run("districts.xls", () -> new DistrictReportGenerator(frame).generate(begin, end)).getSheet("Лист1");
        int first = row(sheet, 1, 8, "Участок 1");
        int second = row(sheet, 1, 8, "Участок 2");
        int total = row(sheet, 1, 8, "ИТОГО");
        // plan, started, %, finished, % for dispensary; then prophylactic; then deep (covid)
        assertEquals("10 2 20.0% 2 20.0% 20 0 0.0% 0 0.0% 5 1 20.0%", line(sheet, first, 2, 14));
        assertEquals("4 0 0.0% 0 0.0% 8 1 12.5% 1 12.5%", line(sheet, second, 2, 11));
        assertEquals("14 2 14.3% 2 14.3% 28 1 3.6% 1 3.6% 7 1 14.3%", line(sheet, total, 2, 14));
    }

    @Test
    public void districtsReportTakesADistrictWhosePlansAnUpgradeLeftEmpty() throws Exception {
        // Saved with code 3 and a zero dispensary plan, but with no prophylactic or deep plan set.
        DistrictTable older = new DistrictTable();
        older.setDistrictName("Участок 3");
        older.setDistrictCode(3);
        older.setDistrictPlan(0);
        GalretecRepository.saveDistrict(older);
        GalretecRepository.closeSession();
        Sheet sheet = run("districts_older.xls", () -> new DistrictReportGenerator(frame).generate(begin, end)).getSheet("Лист1");
        // The zero plan prints as 0, each percentage as a bare %, and the double space is the
        // empty prophylactic plan cell.
        assertEquals("0 0 % 0 %  0 % 0 %", line(sheet, row(sheet, 1, 8, "Участок 3"), 2, 11));
    }

    @Test
    public void dayReportCountsOpenedAndClosedCardsPerDay() throws Exception {
        Sheet sheet = run("everyDay.xls", () -> new DayReportGenerator(frame).generate(begin, end)).getSheet("Лист1");
        // one row a day from row 6: 1 May to 31 May
        assertEquals("01.05.2023", cell(sheet, 1, 6));
        assertEquals("31.05.2023", cell(sheet, 1, 36));
        assertEquals("", cell(sheet, 1, 37));
        // Column 2 counts cards opened that day: a on 10 May, b and c on 11 May. Column 3 counts
        // closings: a on 20 May, c on 31 May. Nothing was opened on 20 May.
        assertEquals("1", cell(sheet, 2, 15));
        assertEquals("2", cell(sheet, 2, 16));
        assertEquals("1", cell(sheet, 3, 25));
        assertEquals("1", cell(sheet, 3, 36));
        assertEquals("", cell(sheet, 2, 25));
    }

    @Test
    public void weeklyReportCountsPlansAndClosedCards() throws Exception {
        Sheet sheet = run("evere_week.xls", () -> new WeeklyReportBuilder(frame).generate(begin, end)).getSheet("Лист1");
        assertEquals("Поликлиника №1", cell(sheet, 1, 8));
        // population, plan, plan prophylactic, plan dispensary, passed prophylactic, passed dispensary
        assertEquals("700 150 50 100 1", line(sheet, 8, 2, 6));
        assertEquals("2", cell(sheet, 8, 8));
        assertEquals("3", cell(sheet, 12, 8));
        assertEquals("3", cell(sheet, 14, 8));
        assertEquals("1", cell(sheet, 16, 8));
        assertEquals("1", cell(sheet, 18, 8));
        assertEquals("1", cell(sheet, 24, 8));
        assertEquals("1", cell(sheet, 30, 8));
        // early-stage cancers include C_09
        assertEquals("1", cell(sheet, 38, 8));
    }

    /** Registered first-time diseases are counted among the IIIа/IIIб cards only (groups 2 and 3). */
    @Test
    public void weeklyReportCountsRegisteredDiseasesOfGroupsIIIOnly() throws Exception {
        for (String surname : new String[] {"Андреев", "Борисова"}) {
            // person gave each of them the name Иван and a birth date on 1 March, so this finds
            // the setUp persons. Each gets a February card with I_01 registered, Андреев's in
            // health group 1 and Борисова's in group 2.
            Person person = PersonQueries.findPerson(surname, "Иван", date(surname.equals("Андреев") ? 1980 : 1990, 3, 1));
            GalretecCard card = card(person, null, 1, date(2023, 2, 6), date(2023, 2, 9), false);
            card.setHelthGroup(surname.equals("Андреев") ? 1 : 2);
            card.getDiseaseMap().get("I_01").setFirstTimeDetection(true);
            card.getDiseaseMap().get("I_01").setDispensaryReg(true);
            GalretecRepository.saveCard(card);
        }
        GalretecRepository.closeSession();
        // No setUp card falls in February, so only the two cards just saved are counted.
        Sheet sheet = run("february_week.xls", () -> new WeeklyReportBuilder(frame).generate(date(2023, 2, 1, 0, 0), date(2023, 2, 28, 23, 59))).getSheet("Лист1");
        assertEquals(List.of("2", "1", "1"), List.of(cell(sheet, 30, 8), cell(sheet, 32, 8), cell(sheet, 44, 8)));
    }

    @Test
    public void form131WithDeepExaminationRows() throws Exception {
        // Both form 131 exporters share the checks in checkForm131; they differ in the column of
        // row 99 on page 3 where the 1 is expected.
        Workbook book = run("every_month.xls", () -> new CvdReportExporter().generateReport(begin, end, "май 2023", true));
        checkForm131(book);
        assertEquals("1", cell(book.getSheet("стр.3"), 99, 39));
    }

    @Test
    public void form131WithoutDeepExaminationRows() throws Exception {
        Workbook book = run("every_month_old.xls", () -> new GalretecReport().generate(begin, end, "май 2023", true));
        checkForm131(book);
        assertEquals("1", cell(book.getSheet("стр.3"), 99, 31));
    }

    /**
     * An older database keeps the visit from 40 years on under its own key; a card made now keeps it
     * under the plain key. Both ages and both keys add up in row 26.
     */
    @Test
    public void form131AddsUpTherapistVisitsOfBothAgeGroups() throws Exception {
        // Three March cards, each with the visit dated 9 March: Борисова, under 40, with the plain
        // key; Васильев with the visit moved to the older key; Андреев, from 40, with the plain
        // key. Row 76, column 26 must add up to 3 in both reports.
        GalretecCard under40 = card(PersonQueries.findPerson("Борисова", "Иван", date(1990, 3, 1)), null, 2, date(2023, 3, 6), date(2023, 3, 9), false);
        under40.getFirstStepMap().get("Прием терапевта").setStudyDate(date(2023, 3, 9));
        GalretecCard from40 = card(GalretecRepository.getCardById(outside.getId()).getPerson(), null, 1, date(2023, 3, 6), date(2023, 3, 9), false);
        // The visit is taken out and put back under its new key, so the map key and the entity key
        // agree.
        FirstStep visit = from40.getFirstStepMap().remove("Прием терапевта");
        visit.setEntityKey("Прием терапевта старше 40 лет");
        visit.setStudyDate(date(2023, 3, 9));
        from40.getFirstStepMap().put(visit.getEntityKey(), visit);
        GalretecCard from40Now = card(PersonQueries.findPerson("Андреев", "Иван", date(1980, 3, 1)), null, 1, date(2023, 3, 6), date(2023, 3, 9), false);
        from40Now.getFirstStepMap().get("Прием терапевта").setStudyDate(date(2023, 3, 9));
        GalretecRepository.saveCard(under40);
        GalretecRepository.saveCard(from40);
        GalretecRepository.saveCard(from40Now);
        GalretecRepository.closeSession();
        Date march = date(2023, 3, 1, 0, 0);
        Date marchEnd = date(2023, 3, 31, 23, 59);
        Workbook book = run("march.xls", () -> new GalretecReport().generate(march, marchEnd, "март 2023", true));
        assertEquals("3", cell(book.getSheet("стр.3"), 76, 26));
        book = run("march_cvd.xls", () -> new CvdReportExporter().generateReport(march, marchEnd, "март 2023", true));
        assertEquals("3", cell(book.getSheet("стр.3"), 76, 26));
    }

    /** Васильев is 59 in 2034, the last year of men's working age: he counts as of working age only. */
    @Test
    public void form131CountsTheLastWorkingYearAsWorkingAgeOnly() throws Exception {
        // Васильев, born 1 March 1975, is 59 on the card date of 6 April 2034.
        GalretecCard card = card(GalretecRepository.getCardById(outside.getId()).getPerson(), null, 1, date(2034, 4, 6), date(2034, 4, 9), false);
        card.setHelthGroup(0);
        GalretecRepository.saveCard(card);
        GalretecRepository.closeSession();
        Date april = date(2034, 4, 1, 0, 0);
        Date aprilEnd = date(2034, 4, 30, 23, 59);
        for (Workbook book : new Workbook[] {
                run("april.xls", () -> new GalretecReport().generate(april, aprilEnd, "апрель 2034", true)),
                run("april_cvd.xls", () -> new CvdReportExporter().generateReport(april, aprilEnd, "апрель 2034", true))}) {
            Sheet page = book.getSheet("стр.7");
            // Page 7 must count him once in row 114 and leave row 138 empty, in both reports.
            assertEquals(List.of("1", ""), List.of(cell(page, 114, 8), cell(page, 138, 8)));
        }
    }

    /**
     * Only the May cards a, b and c may count here; the July card lies outside the period.
     */
    private static void checkForm131(Workbook book) {
        Sheet page1 = book.getSheet("стр.1");
        assertEquals("Поликлиника №1", cell(page1, 42, 24));
        assertEquals("май", cell(page1, 66, 12));
        assertEquals("23", cell(page1, 93, 12));
        Sheet page2 = book.getSheet("стр.2");
        // men 40-54 passed the dispensary: Андреев and Васильев, not the July card
        assertEquals("2", cell(page2, 104, 12));
        assertEquals("1", cell(page2, 142, 10));
        assertEquals("120", cell(page2, 66, 10));
        assertEquals("2", cell(page2, 35, 22));
        assertEquals("1", cell(page2, 131, 22));
        assertEquals("1", cell(book.getSheet("стр.3"), 76, 7));
        // the neurologist's deviation is no refusal
        assertEquals(List.of("", "1"), List.of(cell(book.getSheet("стр.4"), 131, 7), cell(book.getSheet("стр.4"), 141, 7)));
        assertEquals("1", cell(book.getSheet("стр.6"), 80, 17));
        assertEquals("1", cell(book.getSheet("стр.6"), 122, 17));
        assertEquals("1", cell(book.getSheet("стр.7"), 114, 8));
        assertEquals("1", cell(book.getSheet("стр.7"), 114, 9));
    }

    @Test
    public void cardJournalIsExportedRowByRow() throws Exception {
        // The card journal query for May, with null as the third argument, gives the rows the
        // export writes.
        List<TableRow> rows = PersonQueries.executeQuery(GalretecRepository.listCardRows(begin, end, null));
        // The sorter wraps a one-column model with as many rows as the list, so its row indexes
        // match the list.
        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(new DefaultTableModel(rows.size(), 1));
        Sheet sheet = run("exportJournal.xls", () -> new JournalExporter(frame).exportJournal(rows, sorter)).getSheet("Лист1");
        // Exported card rows start at row 6, with the surname in column 2.
        int vasiliev = row(sheet, 2, 6, "Васильев");
        assertEquals("Иван Петрович муж 01.03.1975 48", line(sheet, vasiliev, 3, 7));
        assertEquals("Петров И.И. Участок 1 ДОГВН", line(sheet, vasiliev, 11, 13));
        assertEquals("31.05.2023", cell(sheet, 16, vasiliev));
        assertEquals("ПМО", cell(sheet, 13, row(sheet, 2, 6, "Борисова")));
        // Column 1 numbers the rows, so the third May card ends at row 8 and row 9 stays empty.
        assertEquals("3", cell(sheet, 1, 8));
        assertEquals("", cell(sheet, 1, 9));
    }

    /** Each run may take another SwingWorker thread, or one of its ten again, and still writes the edit. */
    @Test
    public void cardJournalExportAfterAnEditShowsTheEdit() throws Exception {
        // Eleven runs are one more than the ten threads SwingWorker's pool keeps at most, so at
        // least one worker thread is used again.
        for (int day = 6; day <= 16; day++) {
            Date closed = date(2023, 7, day);
            // The edit runs on the event thread and closes its session before the query below
            // reads the card.
            SwingUtilities.invokeAndWait(() -> {
                GalretecCard card = GalretecRepository.getCardById(outside.getId());
                card.setDateEnd(closed);
                GalretecRepository.saveCard(card);
                GalretecRepository.closeSession();
            });
            // The range ends at the new closing date itself, and the July card is the only one in
            // it, so it lands in row 6.
            List<TableRow> rows = PersonQueries.executeQuery(GalretecRepository.listCardRows(date(2023, 7, 1), closed, null));
            TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(new DefaultTableModel(rows.size(), 1));
            Sheet sheet = run("exportJuly" + day + ".xls", () -> new JournalExporter(frame).exportJournal(rows, sorter)).getSheet("Лист1");
            assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(closed), cell(sheet, 16, 6));
        }
    }

    @Test
    public void patientJournalIsExportedRowByRow() throws Exception {
        // PatientJournalPanel.loadRows without a filter
        List<TableRow> rows = PersonQueries.executeQuery(PersonQueries.allPersonsForTableHql());
        Sheet sheet = run("exportJournalPatients.xls", () -> new PatientsJournalExporter(frame).exportJournal(rows)).getSheet("Лист1");
        // Persons come out as Андреев, Борисова and Васильев from row 6. Борисова's row 7 shows
        // Участок 2 in column 9, and row 9 is empty.
        assertEquals("1 Андреев Иван Петрович муж 01.03.1980", line(sheet, 6, 1, 6));
        assertEquals("Участок 2", cell(sheet, 9, 7));
        assertEquals("Васильев", cell(sheet, 2, 8));
        assertEquals("", cell(sheet, 2, 9));
    }

    // ------------------------------------------------------------------ data

    private static Date date(int year, int month, int day) {
        // Dates without a time get 10:00, which lies inside the day bounds the reports are given.
        return date(year, month, day, 10, 0);
    }

    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time that getInstance set, so seconds and milliseconds stay 0;
        // the month is turned from 1-based to Calendar's 0-based.
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    private static void saveDistrict(String name, int code, int plan, int planPmo, int planDeep) {
        DistrictTable district = new DistrictTable();
        district.setDistrictName(name);
        district.setDistrictCode(code);
        district.setDistrictPlan(plan);
        district.setDistrictPlanPmo(planPmo);
        district.setDistrictPlanDeep(planDeep);
        GalretecRepository.saveDistrict(district);
    }

    private static Doctor saveDoctor(String surname) {
        Doctor doctor = new Doctor();
        doctor.setDoctorSurname(surname);
        doctor.setDoctorName("Иван");
        doctor.setDoctorPatronymic("Иванович");
        // Every doctor is saved with the therapist level.
        doctor.setLevel(UserRoles.THERAPIST_CODE);
        GalretecRepository.saveDoctor(doctor);
        return doctor;
    }

    private static Person person(String surname, int birthYear, int sex, int district) {
        Person person = new Person();
        person.setSurname(surname);
        person.setName("Иван");
        person.setPatronymic("Петрович");
        // Each person is born on 1 March of the given year and named Иван Петрович, which later
        // tests use with PersonQueries.findPerson.
        person.setDateBirth(date(birthYear, 3, 1));
        person.setSex(sex);
        person.setDistrictCode(district);
        person.setSocStatus(0);
        PersonQueries.savePerson(person);
        return person;
    }

    /** A card made as GalretecPanel.addCard makes it, of the given kind, with doctor, district and closing date. */
    private static GalretecCard card(Person person, Doctor doctor, int district, Date created, Date closed, boolean profilac) {
        GalretecCard card = new GalretecCard();
        card.setPerson(person);
        card.setDateCreate(created);
        // The age is taken at the creation date, and fillFirstStages then fills the step maps the
        // tests read by key.
        card.setAge(GalretecUtils.getAgeYears(person.getDateBirth(), created));
        card.setProfilac(profilac);
        CardStepCatalog.getInstance().fillFirstStages(card);
        card.setDoctor(doctor);
        card.setDistrictCode(district);
        card.setDateEnd(closed);
        return card;
    }

    // ------------------------------------------------------------------ running and reading

    /**
     * Runs the call on the event thread, as the menu does, answers its save dialog with a file in
     * the working folder and closes every message box; returns the written workbook.
     */
    private static Workbook run(String name, Runnable call) throws Exception {
        File file = new File(folder, name);
        run(file, call);
        return Workbook.getWorkbook(file);
    }

    private static void run(File file, Runnable call) throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        // The identity-based set makes each window get only one action, even while it stays
        // showing until its queued action runs.
        Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread watcher = new Thread(() -> {
            while (!finished.get()) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !handled.contains(w)) {
                        // A window holding a file chooser gets the file and is approved; any other
                        // window holding an option pane is disposed. Both actions run on the event
                        // thread.
                        JFileChooser chooser = find(w, JFileChooser.class, c -> true, false);
                        if (chooser != null || find(w, JOptionPane.class, c -> true, false) != null) {
                            handled.add(w);
                            SwingUtilities.invokeLater(() -> {
                                if (chooser != null) {
                                    chooser.setSelectedFile(file);
                                    chooser.approveSelection();
                                } else {
                                    w.dispose();
                                }
                            });
                        }
                    }
                }
                try {
                    // Polls every 50 ms; as a daemon thread it never keeps the JVM running.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        try {
            // invokeAndWait blocks this thread until the call returns. Modal dialogs opened by the
            // call run their own event loop, so the watcher's queued actions still run meanwhile.
            SwingUtilities.invokeAndWait(call);
        } finally {
            // Setting the flag in finally stops the watcher even when the call throws.
            finished.set(true);
        }
    }

    /** Text of a cell; column and row are 1-based, as in the program. */
    private static String cell(Sheet sheet, int column, int row) {
        // Cells past the sheet's used area read as empty text instead of making jxl fail.
        if (column > sheet.getColumns() || row > sheet.getRows()) {
            return "";
        }
        return sheet.getCell(column - 1, row - 1).getContents();
    }

    private static String line(Sheet sheet, int row, int fromColumn, int toColumn) {
        StringBuilder text = new StringBuilder();
        for (int column = fromColumn; column <= toColumn; column++) {
            // Cells are joined by single spaces, so an empty cell shows as two spaces in a row.
            text.append(column > fromColumn ? " " : "").append(cell(sheet, column, row));
        }
        return text.toString();
    }

    /** The first row, from firstRow down, whose cell in the column holds the text. */
    private static int row(Sheet sheet, int column, int firstRow, String text) {
        for (int row = firstRow; row <= sheet.getRows(); row++) {
            if (text.equals(cell(sheet, column, row))) {
                return row;
            }
        }
        // Fails the test when no row from firstRow down matches.
        throw new AssertionError("no row with " + text);
    }
}
