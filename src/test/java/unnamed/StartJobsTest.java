/*
 * End-to-end UI tests that boot the whole program on the event dispatch thread the way Main does
 * and then drive it only through menu items, named panel fields and modal dialogs. seed writes one
 * doctor with a password, three patients, a yearly plan and two cards once for the class, and
 * every test reads that shared data. start builds a new frame before each test. closeProgram
 * disposes the windows, resets the login to the admin and fails the test if the shared ERRORS list
 * caught any uncaught exception. Dialog replies are registered with onShown or answer before the
 * click that opens the dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramDriver.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import galretec.admin.CurrentDoctor;
import galretec.entity.Doctor;
import galretec.entity.GalretecCard;
import galretec.entity.Person;
import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.table.PanelWithTable;

/**
 * The jobs that run from the start. Each test starts the program as Main does after the
 * database upgrade (splash, MainController, start) and drives it through the menus and the panels'
 * own buttons and links (ProgramDriver), answering its modal dialogs as a user would.
 */
public class StartJobsTest {

    /**
     * Caption of the confirm button in the program's own dialogs, passed to button(...) to find
     * that button by its text.
     */
    private static final String OK = "\u041e\u041a";
    /**
     * Preferences node under which the program keeps the login mode and the last doctor id;
     * freshUserProfile and the login-mode test read and write the same two keys.
     */
    private static final String USER = CurrentDoctor.class.getName();
    /**
     * Seeded once in seed and shared by all tests; their ids are used to find and select table
     * rows.
     */
    private static Doctor therapist;
    private static Person ivanov, petrov, sergeev;
    private static GalretecCard closedCard;

    /**
     * Read again in start for every test, because each start makes a new frame and closeProgram
     * disposes the old one.
     */
    private MainFrame frame;
    private GalretecPanel cards;
    private PatientJournalPanel journal;

    @BeforeClass
    public static void seed() {
        TestWorkFolder.init();
        // Clears the stored login before the first start, so the program opens as the admin
        // without asking for a password, which the first test expects.
        freshUserProfile();
        // Exceptions that escape any thread, the event dispatch thread included, are collected
        // here and then checked after each test in closeProgram.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> ERRORS.add(error));
        therapist = new Doctor();
        therapist.setDoctorSurname("Сидорова");
        therapist.setDoctorName("Анна");
        therapist.setDoctorPatronymic("Петровна");
        // Only this doctor has a password ("123"); the login tests select the doctor by id and
        // type it.
        therapist.setLevel(UserRoles.THERAPIST_CODE);
        therapist.setPassword("123");
        GalretecRepository.saveDoctor(therapist);
        // The three patients share first name, birth date and sex and differ only by surname.
        ivanov = person("Иванов");
        petrov = person("Петров");
        sergeev = person("Сергеев");
        // Plan 2025: 3 + 1 cards; in March 2025 one card closed (the therapist's) and one open.
        YearPlan plan = new YearPlan();
        plan.setYear(2025);
        for (String key : new String[] {"PLAN_DISP", "PLAN_PROF"}) {
            YearPlanData data = new YearPlanData();
            data.setKey(key);
            data.setValue(key.equals("PLAN_DISP") ? 3 : 1);
            // The back-reference to the plan is set before the row is added, so both sides of the
            // link are filled when the plan is saved.
            data.setYear(plan);
            plan.getListData().add(data);
        }
        GalretecRepository.saveYearPlan(plan);
        // The only card with an end date and the only one with a doctor, so the therapist's view
        // and the "completed" filter each show just this card.
        closedCard = card(ivanov, therapist, 10, date(2025, Calendar.MARCH, 20));
        // Open card without a doctor in the same month; with the closed one, the month lists two
        // rows.
        card(ivanov, null, 11, null);
        // The seeding session is closed so the program starts without it.
        GalretecRepository.closeSession();
    }

    /** No login mode and no last user stored, also for the test classes that run later. */
    @AfterClass
    public static void freshUserProfile() {
        PreferencesStore.putInt(USER, "LOGIN_STATUS", CurrentDoctor.LOGIN_WITHOUT_PASS);
        PreferencesStore.putInt(USER, "DOCTOR_ID", 0);
    }

    /** As Main.start after the upgrade step: the splash as the early owner, then the controller. */
    @Before
    public void start() throws Exception {
        // Splash and controller are made on the event dispatch thread, and the fields below are
        // read only after this start has run.
        onEdt(() -> {
            SplashFrame splash = Main.showSplash();
            new MainController().start(splash);
        });
        frame = (MainFrame) MainFrameHolder.getMainFrame();
        cards = frame.getCardPanel();
        journal = frame.getJournalPanel();
    }

    /** Closes the program's windows and sets the login back to the admin without a password. */
    @After
    public void closeProgram() throws Exception {
        // stopWatchers is called before any window is disposed.
        stopWatchers();
        onEdt(() -> {
            // Disposes every window, the splash and any dialog still open included.
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            CurrentDoctor current = CurrentDoctor.getInstance();
            current.setUser(current.getAdmin());
            current.setLoginStatus(CurrentDoctor.LOGIN_WITHOUT_PASS);
            // The admin login is saved, so the next start reads it from the preferences.
            CurrentDoctor.saveCurrent();
            GalretecRepository.closeSession();
        });
        // Errors are copied and the list cleared before the assert, so a failing test does not
        // also fail the next one.
        List<Throwable> errors = new ArrayList<>(ERRORS);
        ERRORS.clear();
        // Comparing with an empty list prints the caught errors in the failure message.
        assertEquals(List.of(), errors);
    }

    @Test
    public void startShowsCardJournalAndMenuSwitchesPanelsBackAndExit() throws Exception {
        assertTrue(frame.isVisible());
        assertShown(cards);
        Doctor admin = GalretecRepository.findAdminDoctor();
        GalretecRepository.closeSession();
        // The seeded admin has password "admin" and the admin role; the session is closed first so
        // later reads are not served from it.
        assertEquals("admin", admin.getPassword());
        assertEquals(UserRoles.ADMIN_CODE, admin.getLevel());
        assertEquals("admin", text(cards, "userField"));
        menu("Журнал пациентов");
        assertShown(journal);
        menu("Отчетные формы");
        assertShown(frame.getProfilePanel());
        menu("Журнал карт");
        assertShown(cards);

        // The month of the two seeded cards, waiting for both rows.
        showMonth(2025, Calendar.MARCH, 2);
        select(table(cards), closedCard.getId());
        click(cards, "editButton");
        assertShown(frame.getPatientPanel());
        assertEquals(closedCard.getId(), frame.getPatientPanel().getCard().getId());
        // The back button is enabled only while a card is open from the journal, and disabled
        // again after going back.
        assertTrue(frame.getBackButton().isEnabled());
        onEdt(() -> frame.getBackButton().doClick());
        assertShown(cards);
        assertFalse(frame.getBackButton().isEnabled());
        assertTrue("Авторизация... stays usable after a card was open", menuItem(frame, "Авторизация...").isEnabled());

        // Exit and leaving ask about the unsaved card; "Отмена" keeps the program and the card.
        click(cards, "editButton");
        // The card number is changed so the editor holds an unsaved change.
        onEdt(() -> new ComponentsManager(frame.getPatientPanel()).getTextField("NUMBER_CARD").setText("77"));
        // Replies with option 2 ("Отмена") to the next dialog; the returned list collects the
        // question asked.
        List<String> asked = answer(2);
        menu("Выход");
        // After cancelling, the card editor stays shown and the frame is not disposed.
        assertShown(frame.getPatientPanel());
        assertTrue(frame.isDisplayable());
        assertEquals(List.of("Сохранить изменения в карте?"), asked);
        // Option 1 answers the same question on leaving the card, after which the card journal
        // shows.
        answer(1);
        menu("Журнал карт");
        assertShown(cards);
    }

    /** A second start of the program (unnamed.Main) is refused while this one runs. */
    @Test
    public void secondStartIsRefusedWhileOneRuns() throws Exception {
        // The lock held by this running program is not reported as another running instance.
        assertFalse(SingleInstanceLock.isAlreadyRunning());
        System.gc(); // a lock left to the collector would be released here
        File output = new File(TestWorkFolder.init(), "second-start.txt");
        // Starts a second JVM with the same classpath and Main, headless, in the test folder, with
        // its output and errors merged into one file.
        Process second = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), Main.class.getName())
                .directory(TestWorkFolder.init()).redirectErrorStream(true).redirectOutput(output).start();
        // Waits up to 60 seconds; destroyForcibly then removes the process if it is still alive.
        boolean ended = second.waitFor(60, TimeUnit.SECONDS);
        second.destroyForcibly();
        // Headless, the message «Приложение уже запущено!» cannot show: trying it ends that start.
        String log = Files.readString(output.toPath());
        // Passes only if the second start ended and its log holds a HeadlessException raised under
        // SingleInstanceLock.isAlreadyRunning, the point where it tries to show its refusal
        // message; the log is the failure message.
        assertTrue(log, ended && log.contains("HeadlessException") && log.contains("SingleInstanceLock.isAlreadyRunning"));
    }

    @Test
    public void cardJournalBrowsesMonthsWithPlanFigures() throws Exception {
        // A month with no cards, so the previous-month button is checked from an empty list.
        showMonth(2025, Calendar.APRIL, 0);
        click(cards, "prevMonthButton");
        waitRows(table(cards), 2);
        // Two cards in the month, one closed in the year; percent is 1 closed / (3 + 1) planned =
        // 25.0.
        assertEquals("2", text(cards, "monthTotalLabel"));
        assertEquals("1", text(cards, "completedYearLabel"));
        assertEquals("За 2025 год карт закрыто:", text(cards, "closedYearLabel"));
        assertEquals("1", text(cards, "yearTotalLabel"));
        assertEquals("25.0", text(cards, "planPercentLabel"));
        click(cards, "nextMonthButton");
        waitRows(table(cards), 0);
        // Month combo indexes follow the Calendar constants, January being 0.
        assertEquals(Calendar.APRIL, combo("monthCombo").getSelectedIndex());

        // From January back to December of the year before, which has no plan.
        onEdt(() -> combo("monthCombo").setSelectedIndex(Calendar.JANUARY));
        click(cards, "prevMonthButton");
        waitRows(table(cards), 0);
        assertEquals("2024", combo("yearCombo").getSelectedItem());
        assertEquals(Calendar.DECEMBER, combo("monthCombo").getSelectedIndex());
        // Without a plan for that year the total is 0 and the percent shows "-".
        assertEquals("0", text(cards, "yearTotalLabel"));
        assertEquals("-", text(cards, "planPercentLabel"));
    }

    @Test
    public void cardJournalFilterIsSavedAndApplied() throws Exception {
        // Filter answers are registered first; editing the filter does not apply it until
        // filterToggle is clicked.
        onShown(FilterDialog.class, w -> {
            ComponentsManager form = new ComponentsManager(w);
            // The surname prefix matches only one patient, and the completion condition drops that
            // patient's open card.
            form.setTextToComponent("SURNAME", "Иван");
            form.setTextToComponent("DISP_END", "завершена");
            button(w, OK).doClick();
        });
        click(cards, "editFilterButton");
        click(cards, "filterToggle");
        waitRows(table(cards), 1);
        assertEquals(List.of(closedCard.getId()), ids(table(cards)));
        assertTrue(text(cards, "hintLabel"), text(cards, "hintLabel").contains("фамилия - 'Иван'; диспансеризация: завершена"));
        // The plan label is hidden while the filter is on and shown again, with the hint cleared,
        // when it is turned off.
        assertFalse(((JComponent) field(cards, "planLabel")).isVisible());
        click(cards, "filterToggle");
        assertTrue(((JComponent) field(cards, "planLabel")).isVisible());
        assertEquals("", text(cards, "hintLabel"));
    }

    @Test
    public void cardIsCreatedInWizardOpenedAndDeleted() throws Exception {
        List<Boolean> leftUnsaved = new ArrayList<>();
        // The wizard dialog is driven from inside its own onShown handler, since the addButton
        // click returns only after it closes.
        onShown(ExaminationDialog.class, w -> {
            // An incomplete form left without saving («Да») goes back to the list, making no card.
            button(w, "Добавить").doClick();
            // Option 0 («Да») is queued before saving an incomplete form, leaving it without
            // making a card.
            answer(0);
            button(w, "Сохранить").doClick();
            // Records whether the wizard is still open on the patient list; the test expects one
            // true.
            leftUnsaved.add(w.isShowing() && find(w, PatientSelectionPanel.class, c -> true, true) != null);
            button(w, "Добавить").doClick();
            GalretecCardPanel form = find(w, GalretecCardPanel.class, c -> true, true);
            // The fields the form requires for a new patient; saving them creates the card and
            // closes the wizard.
            String[][] values = {{"SURNAME", "Тестов"}, {"NAME", "Олег"}, {"DATE_BIRTH", "05.06.1970"}, {"SEX", "мужской"},
                {"REGION", "Область"}, {"DISTRICT", "Район"}, {"VILLAGE", "Село"}, {"STREET", "Лесная"}, {"HOUSE", "3"},
                {"TOWN", "село"}, {"SOC_STATUS", "1 - работающее население"}};
            for (String[] value : values) {
                new ComponentsManager(form).setTextToComponent(value[0], value[1]);
            }
            button(form, "Сохранить").doClick();
        });
        click(cards, "addButton");
        assertEquals(List.of(true), leftUnsaved);
        assertShown(frame.getPatientPanel());
        GalretecCard created = frame.getPatientPanel().getCard();
        assertEquals("Тестов", created.getPerson().getSurname());
        GalretecCard stored = GalretecRepository.getCardById(created.getId());
        assertEquals("Тестов", stored.getPerson().getSurname());
        // The stored card already has its first-step rows.
        assertFalse(stored.getFirstStepMap().isEmpty());
        GalretecRepository.closeSession();

        onEdt(() -> frame.getBackButton().doClick());
        assertShown(cards);
        // After going back, the journal keeps the new card selected, so editButton reopens it.
        assertEquals(created.getId(), onEdt(() -> table(cards).getSelectedTableRow().getId()));
        click(cards, "editButton");
        assertEquals(created.getId(), frame.getPatientPanel().getCard().getId());
        onEdt(() -> frame.getBackButton().doClick());

        // Never saved from the editor, it prints both route sheets from the journal (129, 131).
        LocationListPanel.fillDefaultLocations();
        CardStepCatalog names = CardStepCatalog.getInstance();
        List<List<String>> studies = new ArrayList<>();
        for (String item : new String[] {"Маршрутный лист I этап", "Маршрутный лист II этап"}) {
            // Each pass registers a handler that prints, reads the SPEC_NAME column of the preview
            // and then disposes all dialogs, so the next menu item starts from the journal.
            onShown(RouteSheetDialog.class, w -> {
                button(w, "Печать").doClick();
                studies.add(openPreview().getFieldLists().get("SPEC_NAME"));
                Arrays.stream(Window.getWindows()).filter(JDialog.class::isInstance).forEach(Window::dispose);
            });
            menu(item);
        }
        // The first sheet lists the survey; the second, for this male patient, lists the
        // neurologist and leaves out the obstetrician-gynecologist.
        assertTrue(studies.get(0).contains(names.getFirstStepName("Опрос")));
        assertTrue(studies.get(1).contains(names.getSecondStepName("Невролог")));
        assertFalse(studies.get(1).contains(names.getSecondStepName("Акушер-гинеколог")));

        // Option 0 confirms the deletion question, which must start with «Карта будет удалена».
        List<String> asked = answer(0);
        click(cards, "deleteButton");
        assertTrue(asked.get(0), asked.get(0).startsWith("Карта будет удалена"));
        assertFalse(ids(table(cards)).contains(created.getId()));
        // Deletion sets the deleted flag on the stored card while the row leaves the journal.
        assertTrue(GalretecRepository.getCardById(created.getId()).getDeleted());
        GalretecRepository.closeSession();
    }

    @Test
    public void cardIsCreatedForPatientAndOpenedFromJournal() throws Exception {
        menu("Журнал пациентов");
        PanelWithTable patients = table(journal);
        // The patient table fills asynchronously, so the test waits for the row before selecting
        // it.
        waitFor(() -> ids(patients).contains(petrov.getId()));
        select(patients, petrov.getId());
        List<String> asked = answer(0);
        click(journal, "newCardButton");
        assertEquals(List.of("Пациенту будет заведена учетная карта диспансеризации. Продолжать?"), asked);
        assertShown(frame.getPatientPanel());
        GalretecCard created = frame.getPatientPanel().getCard();
        assertEquals(petrov.getId(), created.getPerson().getId());
        // The card made from the patient journal also appears in the card journal.
        assertTrue(ids(table(cards)).contains(created.getId()));

        onEdt(() -> frame.getBackButton().doClick());
        // The back button returns to the journal the card was opened from.
        assertShown(journal);
        // The card list for the patient opens on editCardButton; its first row is the only card
        // and is chosen.
        onShown(CardSelectionDialog.class, w -> {
            find(w, JTable.class, c -> true, true).setRowSelectionInterval(0, 0);
            button(w, "Готово").doClick();
        });
        click(journal, "editCardButton");
        assertShown(frame.getPatientPanel());
        assertEquals(created.getId(), frame.getPatientPanel().getCard().getId());
    }

    @Test
    public void patientTakenFromCardListInNewPatientFormStaysOneRow() throws Exception {
        menu("Журнал пациентов");
        PanelWithTable patients = table(journal);
        // Row count and count label are kept to check that saving makes no new row.
        waitFor(() -> ids(patients).contains(ivanov.getId()));
        int rows = ids(patients).size();
        String count = text(journal, "countLabel");
        List<String> cardLists = new ArrayList<>();
        // The card list should open once; a nested handler records a second opening and closes it.
        onShown(CardSelectionDialog.class, w -> {
            cardLists.add("shown");
            find(w, JTable.class, c -> true, true).setRowSelectionInterval(0, 0);
            button(w, "Готово").doClick();
            onShown(CardSelectionDialog.class, again -> {
                cardLists.add("shown again");
                again.dispose();
            });
        });
        onShown(PersonDialog.class, w -> {
            ComponentsManager form = new ComponentsManager(w);
            form.setTextToComponent("SURNAME", "Иванов");
            form.setTextToComponent("NAME", "Иван");
            // Surname, name and birth date match an existing patient.
            form.setTextToComponent("DATE_BIRTH", "01.05.1980");
            Component date = form.getComponent("DATE_BIRTH");
            // Focus listeners are called directly because the field never gets real focus; leaving
            // the birth date brings up the existing patient's card list.
            for (FocusListener listener : date.getFocusListeners()) {
                listener.focusLost(new FocusEvent(date, FocusEvent.FOCUS_LOST));
            }
            // The stored record lacks what the form asks for; the user completes it.
            for (String[] value : new String[][] {{"SEX", "мужской"}, {"REGION", "Область"}, {"DISTRICT", "Район"},
                    {"VILLAGE", "Село"}, {"STREET", "Садовая"}, {"HOUSE", "3"}, {"TOWN", "село"},
                    {"SOC_STATUS", "1 - работающее население"}}) {
                form.setTextToComponent(value[0], value[1]);
            }
            button(w, "Сохранить").doClick();
        });
        click(journal, "newPatientButton");
        // One card list, unchanged rows and count, and the new street written to the existing
        // patient's record.
        assertEquals(List.of("shown"), cardLists);
        assertEquals(rows, ids(patients).size());
        assertEquals(count, text(journal, "countLabel"));
        assertEquals("Садовая", PersonQueries.loadPerson(ivanov.getId()).getStreet());
        GalretecRepository.closeSession();
    }

    @Test
    public void userIsSwitchedFromBothJournals() throws Exception {
        showMonth(2025, Calendar.MARCH, 2);
        // Picking the therapist through the user link narrows the card journal to the therapist's
        // single card.
        onShown(UserDialog.class, login(therapist, "123"));
        clickLink(cards, "userLabel");
        waitRows(table(cards), 1);
        assertEquals("Сидорова А.П.", text(cards, "userField"));
        // The refresh button is disabled for the therapist, and the patient journal shows the same
        // user.
        assertFalse(((JComponent) field(cards, "refreshButton")).isEnabled());
        assertEquals("Сидорова А.П.", text(journal, "userNameField"));

        menu("Журнал пациентов");
        Doctor admin = GalretecRepository.findAdminDoctor();
        GalretecRepository.closeSession();
        // Switching back to the admin from the patient journal also updates the card journal,
        // which shows both cards again.
        onShown(UserDialog.class, login(admin, "admin"));
        clickLink(journal, "userLabel");
        assertEquals("admin", text(journal, "userNameField"));
        assertEquals("admin", text(cards, "userField"));
        waitRows(table(cards), 2);
        assertShown(journal);
        // The current panel stays shown and its menu item is disabled.
        assertFalse(menuItem(frame, "Журнал пациентов").isEnabled());
        assertTrue(menuItem(frame, "Журнал карт").isEnabled());
    }

    @Test
    public void loginModeAsksPasswordAtNextStart() throws Exception {
        onShown(LoginSettingsDialog.class, w -> {
            // Password login is chosen in the settings dialog and stored under the login-mode key.
            button(w, "входить по паролю").doClick();
            button(w, "Готово").doClick();
        });
        menu("Авторизация...");
        assertEquals(CurrentDoctor.LOGIN_PASS.intValue(), PreferencesStore.getInt(USER, "LOGIN_STATUS", 0));

        // The next start: a wrong password is refused, the right one logs the therapist in.
        List<Boolean> refused = new ArrayList<>();
        // One dialog gets both tries: after the wrong password it stays open with the error label
        // visible; after the right one it closes.
        onShown(UserDialog.class, w -> {
            login(therapist, "12").accept(w);
            refused.add(w.isShowing() && ((JComponent) field(w, "errorLabel")).isVisible());
            login(therapist, "123").accept(w);
            refused.add(w.isShowing());
        });
        // A second start in the same test reads the stored mode as the next launch would;
        // closeProgram disposes the windows of both starts.
        start();
        assertEquals(List.of(true, false), refused);
        assertEquals(therapist.getId(), CurrentDoctor.getInstance().getUser().getId());
        // The chosen doctor's id is saved as the last user.
        assertEquals(therapist.getId().intValue(), PreferencesStore.getInt(USER, "DOCTOR_ID", 0));
        assertEquals("Сидорова А.П.", text(cards, "userField"));
    }

    @Test
    public void patientIsDeletedFilteredAndRestored() throws Exception {
        menu("Журнал пациентов");
        PanelWithTable patients = table(journal);
        waitFor(() -> ids(patients).contains(sergeev.getId()));
        select(patients, sergeev.getId());
        // Option 0 confirms the deletion; the row leaves the list and the stored person gets the
        // deleted flag.
        answer(0);
        click(journal, "deleteButton");
        waitFor(() -> !ids(patients).contains(sergeev.getId()));
        assertTrue(PersonQueries.loadPerson(sergeev.getId()).getDeleted());
        GalretecRepository.closeSession();

        // The filter is cleared first so only the deleted condition applies.
        onShown(FilterDialog2.class, w -> {
            button(w, "Очистить").doClick();
            new ComponentsManager(w).setTextToComponent("DELETED", "true");
            button(w, OK).doClick();
        });
        click(journal, "editFilterButton");
        click(journal, "filterToggle");
        // Under that filter the list holds exactly the deleted patient.
        waitFor(() -> ids(patients).equals(List.of(sergeev.getId())));
        assertTrue(text(journal, "filterLabel"), text(journal, "filterLabel").contains("удаленные пациенты"));

        select(patients, sergeev.getId());
        assertTrue(((JComponent) field(journal, "restoreButton")).isEnabled());
        // Restoring empties the deleted-only list and clears the flag; turning the filter off
        // shows the patient again.
        answer(0);
        click(journal, "restoreButton");
        waitFor(() -> ids(patients).isEmpty());
        assertFalse(PersonQueries.loadPerson(sergeev.getId()).getDeleted());
        GalretecRepository.closeSession();
        click(journal, "filterToggle");
        waitFor(() -> ids(patients).contains(sergeev.getId()));
    }

    /**
     * Exactly one of the four panels is visible: the expected list is true only at the given
     * panel, and the actual visibility is read on the event dispatch thread.
     */
    private void assertShown(JComponent panel) throws Exception {
        JComponent[] panels = {cards, journal, frame.getProfilePanel(), frame.getPatientPanel()};
        List<Boolean> expected = Arrays.stream(panels).map(p -> p == panel).collect(Collectors.toList());
        assertEquals(expected, onEdt(() -> Arrays.stream(panels).map(JComponent::isVisible).collect(Collectors.toList())));
    }

    /**
     * The item is looked up by its text, then clicked on the event dispatch thread.
     */
    private void menu(String text) throws Exception {
        JMenuItem item = menuItem(frame, text);
        onEdt(() -> item.doClick());
    }


    /**
     * Year is set before month, then the method waits until the card table shows the given number
     * of rows.
     */
    private void showMonth(int year, int month, int rows) throws Exception {
        onEdt(() -> {
            combo("yearCombo").setSelectedItem(Integer.toString(year));
            combo("monthCombo").setSelectedIndex(month);
        });
        waitRows(table(cards), rows);
    }

    private JComboBox<?> combo(String name) {
        return (JComboBox<?>) field(cards, name);
    }

    /**
     * The card panel keeps its table in "table", any other panel in "patientTable".
     */
    private static PanelWithTable table(Object panel) {
        return (PanelWithTable) field(panel, panel instanceof GalretecPanel ? "table" : "patientTable");
    }

    /**
     * Returns a handler for the user dialog that selects the doctor whose id equals the given one,
     * types the password and confirms; if no item matches, the selection stays as it was.
     */
    private static Consumer<Window> login(Doctor doctor, String password) {
        return w -> {
            JComboBox<?> users = find(w, JComboBox.class, c -> true, true);
            for (int i = 0; i < users.getItemCount(); i++) {
                if (doctor.getId().equals(((Doctor) users.getItemAt(i)).getId())) {
                    users.setSelectedIndex(i);
                }
            }
            find(w, JPasswordField.class, c -> true, true).setText(password);
            button(w, OK).doClick();
        };
    }

    /**
     * Saved at once so the person has an id for the tests to select by.
     */
    private static Person person(String surname) {
        Person person = new Person();
        person.setSurname(surname);
        person.setName("Иван");
        person.setDateBirth(date(1980, Calendar.MAY, 1));
        person.setSex(0);
        PersonQueries.savePerson(person);
        return person;
    }

    /** A card of March 2025 made as the program makes one: with all its step and risk rows. */
    private static GalretecCard card(Person person, Doctor doctor, int day, Date closed) {
        GalretecCard card = new GalretecCard();
        card.setPerson(person);
        card.setDoctor(doctor);
        card.setDateCreate(date(2025, Calendar.MARCH, day));
        card.setDateEnd(closed);
        card.setProfilac(false);
        card.setAge(45);
        CardStepCatalog.getInstance().fillFirstStages(card);
        GalretecRepository.saveCard(card);
        return card;
    }

    /**
     * Month is 0-based as in the Calendar constants; the time is midnight of that day.
     */
    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTime();
    }
}
