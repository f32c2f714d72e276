/*
 * Drives four modal dialogs the way their callers open them: patient form, spreadsheet import,
 * password change and closed-card report. Each test first registers an onShown watcher for the
 * dialog class, then runs the caller's code through onEdt. While the dialog's modal loop runs, the
 * watcher fills fields by component name through ComponentsManager and presses buttons; the
 * caller's code resumes once the dialog closes. Results are then read back through the repository,
 * with GalretecRepository.closeSession called after the steps that write and around the rereads.
 * Message boxes are caught by answer(0), and its list is compared with the expected texts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramDriver.answer;
import static unnamed.ProgramDriver.onEdt;
import static unnamed.ProgramDriver.onShown;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import galretec.admin.CurrentDoctor;
import galretec.entity.DistrictTable;
import galretec.entity.Doctor;
import galretec.entity.GalretecCard;
import galretec.entity.Person;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import ru.medsoftpro.util.ComponentsManager;

/**
 * The patient, import, password and closed-cards dialogs, each opened as its caller opens it. The
 * caller's code runs on the event thread (as in the program, whose sessions are per thread); a
 * ProgramDriver watcher fills the modal dialog and presses its buttons once it shows.
 */
public class MissingDialogsTest {

    @BeforeClass
    public static void setUp() {
        // All tests share the work folder's data, so each test uses its own surnames, and the
        // import test uses its own district code.
        TestWorkFolder.init();
    }

    /** Watchers still waiting would catch the next test's windows. */
    @After
    public void stopWatchers() {
        ProgramDriver.stopWatchers();
    }

    @Test
    public void patientIsCreatedAndEdited() throws Exception {
        // A message box here would mean the form was refused; it is closed so the test can end.
        List<String> messages = answer(0);
        // PatientJournalPanel.onNewPatient
        onShown(PersonDialog.class, w -> {
            // Fields are set by component name and take display texts even for coded values; the
            // town text «село» is expected back as the code 1 after saving.
            ComponentsManager form = new ComponentsManager(w);
            for (String[] f : new String[][] {{"SURNAME", "Новиков"}, {"NAME", "Олег"}, {"DATE_BIRTH", "05.06.1970"},
                    {"SEX", "мужской"}, {"REGION", "Область"}, {"DISTRICT", "Район"}, {"VILLAGE", "Село"},
                    {"STREET", "Лесная"}, {"HOUSE", "3"}, {"TOWN", "село"}, {"SOC_STATUS", "2 - неработающее население"}}) {
                form.setTextToComponent(f[0], f[1]);
            }
            ((AbstractButton) form.getComponent("BTN_PREVIOUS")).doClick();
        });
        // The dialog is modal, so showDialog returns only after the watcher has pressed
        // BTN_PREVIOUS. isAccepted then tells whether the form was taken, and the returned person
        // must already carry an id.
        Person created = onEdt(() -> {
            PersonDialog dialog = new PersonDialog(null);
            dialog.showDialog();
            assertTrue(dialog.isAccepted());
            GalretecRepository.closeSession();
            return dialog.getPerson();
        });
        assertNotNull(created.getId());

        // PatientJournalPanel.onEditPatient: setPerson shows the dialog itself
        onShown(PersonDialog.class, w -> {
            ComponentsManager form = new ComponentsManager(w);
            form.setTextToComponent("STREET", "Садовая");
            ((AbstractButton) form.getComponent("BTN_PREVIOUS")).doClick();
        });
        Person stored = onEdt(() -> {
            PersonDialog dialog = new PersonDialog(null);
            // The patient is loaded by the id from the first step, and the watcher changes only
            // STREET, so the surname entered at creation must survive the edit.
            dialog.setPerson(PersonQueries.loadPerson(created.getId()));
            assertTrue(dialog.isAccepted());
            GalretecRepository.closeSession();
            // Loaded again after the session is closed, so the asserts see what the edit stored,
            // not the dialog's own object.
            Person person = PersonQueries.loadPerson(created.getId());
            GalretecRepository.closeSession();
            return person;
        });
        // An empty list means neither save raised a message box, i.e. neither form was refused.
        assertEquals(List.of(), messages);
        assertEquals("Новиков", stored.getSurname());
        assertEquals("Садовая", stored.getStreet());
        assertEquals(Integer.valueOf(1), stored.getTown());
        // A document is expected on the stored person even though the form never filled one.
        assertNotNull(stored.getDocument());
    }

    @Test
    public void sheetImportSavesGoodRowsAndReportsBadOne() throws Exception {
        // The sheet's rows refer to district code 77, which is saved before the import. The third
        // row's 99 has no saved district, and its error is expected to name column 13.
        DistrictTable district = new DistrictTable();
        district.setDistrictName("Участок импорта");
        district.setDistrictCode(77);
        GalretecRepository.saveDistrict(district);
        GalretecRepository.closeSession();

        // A real .xls file is written. Label takes the column first, then the row, so each array
        // row becomes one sheet row from row 0, with no header row. Error messages count columns
        // from 1: sex «х» sits at index 3, so it is reported as «столбец 4».
        File file = File.createTempFile("patients", ".xls");
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("Лист1", 0);
        String[][] rows = {
            {"Кузнецова", "Мария", "Ивановна", "ж", "12.03.1985", "Область", "Район", "Село", "Лесная", "1", "2",
                "2", "77", "89001112233", "123-456-789 00", "Школа", "учитель", "1"},
            {"Орлов", "Пётр", "Ильич", "м", "01.09.1960", "Область", "Район", "Город", "Мира", "5", "", "1", "77",
                "", "", "", "", "2"},
            {"Зайцев", "Иван", "", "х", "01.02.1990", "Область", "Район", "Город", "Мира", "7", "", "1", "99", "",
                "", "", "", "1"}};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        // The workbook is written and closed before the dialog opens the file.
        book.write();
        book.close();

        AtomicReference<String> result = new AtomicReference<>();
        // MainController, menu code 44
        onShown(ImportDialog.class, w -> {
            ComponentsManager form = new ComponentsManager(w);
            form.getTextField("FILE_PATH").setText(file.getPath());
            ((AbstractButton) form.getComponent("BTN_IMPORT")).doClick();
            result.set(((JTextComponent) form.getComponent("RESULT")).getText());
            w.dispose();
        });
        List<Boolean> checks = onEdt(() -> {
            // setVisible blocks on the modal dialog until the watcher disposes it; the person
            // checks then run on the same event thread.
            new ImportDialog(null).setVisible(true);
            List<Boolean> results = new ArrayList<>();
            results.add(PersonQueries.personExists("Кузнецова", "Мария", date(1985, Calendar.MARCH, 12)));
            results.add(PersonQueries.personExists("Орлов", "Пётр", date(1960, Calendar.SEPTEMBER, 1)));
            results.add(PersonQueries.personExists("Зайцев", "Иван", date(1990, Calendar.FEBRUARY, 1)));
            Person maria = PersonQueries.findPerson("Кузнецова", "Мария", date(1985, Calendar.MARCH, 12));
            // Maria's row is expected to be stored with sex 1, town 1, district 77 and social
            // status 0, with the SNILS text kept exactly as written in the sheet.
            results.add(maria.getSex() == 1 && maria.getTown() == 1 && maria.getDistrictCode() == 77
                    && maria.getSocStatus() == 0 && "123-456-789 00".equals(maria.getDocument().getSnils()));
            GalretecRepository.closeSession();
            return results;
        });
        // Rows 1 and 2 load; row 3 fails on both sex «х» and district 99. It is reported by its
        // sheet row counted from 1, and its patient is not saved.
        assertTrue(result.get(), result.get().contains("Добавлено пациентов: 2"));
        assertTrue(result.get(), result.get().contains("Строк с ошибками (не загружены): 1"));
        assertTrue(result.get(), result.get().contains("строка 3 - столбец 4.Пол"));
        assertTrue(result.get(), result.get().contains("столбец 13.Участок"));
        // In order: Kuznetsova, Orlov and Zaitsev exist, then Maria's stored fields match; only
        // Zaitsev must be missing.
        assertEquals(List.of(true, true, false, true), checks);
    }

    @Test
    public void passwordIsChangedAndWrongOldOneRefused() throws Exception {
        Doctor doctor = new Doctor();
        doctor.setDoctorSurname("Смирнова");
        doctor.setDoctorName("Анна");
        doctor.setLevel(UserRoles.THERAPIST_CODE);
        doctor.setPassword("старый");
        List<Boolean> stillOpen = new ArrayList<>();
        // The doctor is saved and made current on the event thread, because the dialog's session
        // belongs to that thread.
        onEdt(() -> {
            GalretecRepository.saveDoctor(doctor);
            CurrentDoctor.getInstance().setUser(doctor);
            return null;
        });

        // LoginSettingsDialog.onChangePassword, first with a wrong old password
        List<String> messages = answer(0);
        // With a wrong old password, one message is expected and the dialog must still be showing
        // after OK. The watcher therefore disposes it itself so the caller can return.
        onShown(ChangePasswordDialog.class, w -> {
            fillPasswords(w, "неверный", "новый1", "новый1");
            stillOpen.add(w.isShowing());
            w.dispose();
        });
        onEdt(() -> {
            new ChangePasswordDialog(new JDialog()).setVisible(true);
            return null;
        });
        assertEquals(List.of("Неверно введен текущий пароль"), messages);
        assertEquals(List.of(true), stillOpen);

        // This watcher does not dispose the dialog: a correct old password is expected to close
        // it, and only then does setVisible return.
        onShown(ChangePasswordDialog.class, w -> fillPasswords(w, "старый", "новый1", "новый1"));
        String stored = onEdt(() -> {
            new ChangePasswordDialog(new JDialog()).setVisible(true);
            // The session is closed before and after the lookup, so the password is read from a
            // separate load of the doctor by id.
            GalretecRepository.closeSession();
            String password = GalretecRepository.getDoctorById(doctor.getId()).getPassword();
            GalretecRepository.closeSession();
            return password;
        });
        assertEquals("новый1", stored);
    }

    @Test
    public void closedCardsAreCountedForTheMonth() throws Exception {
        // One patient carries four cards, and only the cards closed in March 2021 may be counted.
        Person person = new Person();
        person.setSurname("Фёдоров");
        person.setName("Фёдор");
        person.setDateBirth(date(1970, Calendar.JANUARY, 1));
        person.setSex(0);
        PersonQueries.savePerson(person);
        // Closed in March 2021: one dispensary card in health group I, one preventive card
        saveCard(person, date(2021, Calendar.MARCH, 1), date(2021, Calendar.MARCH, 10), false, 0);
        // Created in February but closed on 31 March, this card counts by its closing date. With
        // group 1 it is the one card under GROUP_2, while the first card's group 0 is the one
        // under GROUP_1.
        saveCard(person, date(2021, Calendar.FEBRUARY, 20), date(2021, Calendar.MARCH, 31), true, 1);
        // Closed in April, and one left open in March: neither counts
        saveCard(person, date(2021, Calendar.MARCH, 20), date(2021, Calendar.APRIL, 1), false, 0);
        // Created in March but with no end date and no health group, this card must be left out of
        // every count.
        saveCard(person, date(2021, Calendar.MARCH, 5), null, false, null);
        GalretecRepository.closeSession();

        List<String> values = new ArrayList<>();
        // The five labels are read by name in this order. The expected 2, 1, 1, 1, 1 means two
        // closed cards, one dispensary, one preventive, and one in each of the first two groups.
        onShown(CardClosureReportDialog.class, w -> {
            for (String key : new String[] {"CLOSED_TOTAL", "CLOSED_DISP", "CLOSED_PROF", "GROUP_1", "GROUP_2"}) {
                values.add(((JLabel) new ComponentsManager(w).getComponent(key)).getText());
            }
            w.dispose();
        });
        // GalretecPanel.StatDialogListener: year text and zero-based month
        onEdt(() -> {
            // The year is passed as text and 2 selects March 2021.
            new CardClosureReportDialog(null).showReport("2021", 2);
            return null;
        });
        assertEquals(List.of("2", "1", "1", "1", "1"), values);
    }

    /**
     * Saves a card straight through the repository. A null closing date leaves the card open, and
     * profilac true is the preventive case.
     */
    private static void saveCard(Person person, Date created, Date closed, boolean profilac, Integer group) {
        GalretecCard card = new GalretecCard();
        card.setPerson(person);
        card.setDateCreate(created);
        card.setDateEnd(closed);
        card.setProfilac(profilac);
        card.setHelthGroup(group);
        GalretecRepository.saveCard(card);
    }

    /**
     * Called from a watcher, so it fills the three password fields by name and presses OK while
     * the modal dialog is showing.
     */
    private static void fillPasswords(Window w, String old, String fresh, String repeat) {
        ComponentsManager form = new ComponentsManager(w);
        form.getTextField("OLD_PASSWORD").setText(old);
        form.getTextField("NEW_PASSWORD").setText(fresh);
        form.getTextField("REPEAT_PASSWORD").setText(repeat);
        ((AbstractButton) form.getComponent("BTN_OK")).doClick();
    }

    /**
     * clear drops the current time and milliseconds, so equal arguments give equal dates. The
     * month is Calendar's zero-based value, unlike the date helper in PrintPreviewTest, which
     * takes 1 to 12.
     */
    private static Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }
}
