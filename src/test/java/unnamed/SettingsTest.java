/*
 * Drives each tab of the program's settings dialog as a user would and checks both what is stored
 * and where the program later uses it. Each test first registers watchers, Swing timers that look
 * for a matching window every 50 ms and then fill it, press its buttons or close it. Only after
 * that does the test start the action that opens the modal window on the event thread; the modal
 * loop keeps dispatching events, so the timers fire while that action waits. answerMessageBoxes
 * records every message box into the per-test messages list. Tab panels are built by subPanel
 * without showing the dialog, and rows are picked by id or location key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.ProgramDriver.field;
import static unnamed.ProgramDriver.find;
import static unnamed.ProgramDriver.onEdt;

import galretec.admin.CurrentDoctor;
import galretec.entity.Disease;
import galretec.entity.DistrictTable;
import galretec.entity.Doctor;
import galretec.entity.GalretecCard;
import galretec.entity.Location;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.color.TableRowColor;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

/**
 * The tabs of Сервис → «Настройки», each as a user runs it, on the event
 * thread that holds the session as in the program; timers there fill and press the modal dialogs.
 */
public class SettingsTest {

    /**
     * The confirmation that every delete on these tabs asks; the tests check that it was asked
     * once for each deleted row.
     */
    private static final String DELETE_QUESTION = "Строка будет удалена. Продолжать?";
    /**
     * Static because watch is static; emptied after every test by stopWatchers.
     */
    private static final List<Timer> WATCHERS = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test method, so each test sees only its own message
     * boxes.
     */
    private final List<String> messages = new ArrayList<>();
    /** A form left open by a failure fails the test instead of hanging it. */
    @Rule
    public final Timeout timeout = Timeout.seconds(60);

    @BeforeClass
    public static void setUp() {
        // Prepares the work folder once for the whole class, so the tests share what it holds,
        // such as the database.
        TestWorkFolder.init();
    }

    @After
    public void stopWatchers() {
        // A watcher left running could act on a window of the next test, and a repeating
        // message-box watcher never stops itself.
        WATCHERS.forEach(Timer::stop);
        WATCHERS.clear();
    }

    @Test
    public void institutionPreferencesAndThresholdsAreKeptAndUsed() throws Throwable {
        // Registered before showSettings, because showDialog blocks until the dialog closes; the
        // timer fills the fields and presses OK from inside that modal loop.
        onShown(SettingsDialog.class, w -> {
            ((JTextField) field(w, "corporateNameField")).setText("ГБУЗ «Районная больница»");
            ((JCheckBox) field(w, "requiredDistrictCheck")).setSelected(true);
            ((JCheckBox) field(w, "autoParentCheck")).setSelected(false);
            ((JTextField) field(w, "cholesterolLevelField")).setText("6.5");
            ((JTextField) field(w, "glucoseLevelField")).setText("7");
            // Out of its range 100-200, so the default is stored
            ((JTextField) field(w, "systolicLevelField")).setText("300");
            button(w, "OK").doClick();
        });
        // Returns only after the watcher's OK has closed the dialog.
        showSettings();
        List<Object> shown = new ArrayList<>();
        // The second opening only reads back what was stored, then disposes the dialog without
        // pressing OK.
        onShown(SettingsDialog.class, w -> {
            for (String name : new String[] {"corporateNameField", "requiredDistrictCheck", "autoParentCheck",
                "cholesterolLevelField", "glucoseLevelField", "systolicLevelField"}) {
                Object c = field(w, name);
                shown.add(c instanceof JTextField ? ((JTextField) c).getText() : ((JCheckBox) c).isSelected());
            }
            w.dispose();
        });
        showSettings();
        // The systolic field shows 140, the value stored in place of the out-of-range 300, while
        // the glucose 7 and cholesterol 6.5 stay as typed.
        assertEquals(List.of("ГБУЗ «Районная больница»", true, false, "6.5", "7", "140"), shown);

        // Read by the risk checks, the disease table and the card check
        GalretecCard card = new GalretecCard();
        // The child names the code C_01, and the card holds the parent under that code, which is
        // how setParentDiseases can reach the parent.
        Disease parent = new Disease();
        Disease child = new Disease();
        child.setParentDisease("C_01");
        card.getDiseaseMap().put("C_01", parent);
        String cardErrors = onEdt(() -> {
            // The limits asserted below are static fields, read only after these constructors have
            // run on the event thread.
            new CholesterolPanel();
            new GlucosePanel();
            new ExaminationTables(new PanelWithTable(), new PanelWithTable(), new PanelWithTable(), new PanelWithTable())
                    .setParentDiseases(card, new CellEditEvent(child, 3, true, null));
            // The form holds only an empty CMB_DISTRICT combo; with requiredDistrictCheck set, the
            // validator reports the missing district along with the missing start date.
            JPanel form = new JPanel();
            form.add(new JComboBox<String>()).setName("CMB_DISTRICT");
            return new GalretecCardValidator(new ComponentsManager(form), card).getAllErrors();
        });
        assertEquals(List.of(6.5, 7.0), List.of(CholesterolPanel.cholesterolLimit, GlucosePanel.glucoseLimit));
        // With autoParentCheck cleared, setting the child's parent leaves the parent's detection
        // unset.
        assertNull(parent.getDetection());
        // The two errors come joined by a comma, in this order.
        assertEquals("не введена дата начала, не введено c какого участка обслуживания", cardErrors);
    }

    @Test
    public void rowColoursAreKeptAndUsedByTheJournals() throws Throwable {
        Color background = new Color(250, 200, 10);
        // As the colour choosers of «Цвет фона» and «Цвет текста» leave the sample row
        onShown(SettingsDialog.class, w -> {
            ((TableRowColor) field(field(w, "colorPanel"), "selectedRow")).setColor(background.getRGB(), Color.RED.getRGB());
            button(w, "OK").doClick();
        });
        showSettings();
        // Kept in the Preferences node bm; the journals' renderers colour a selected row by code 115
        JTextField cell = new JTextField();
        // A fresh field has neither colour, so both equalities pass only if applyToField read the
        // stored pair for code 115.
        RowColors.applyToField(cell, 115);
        assertEquals(List.of(background, Color.RED), List.of(cell.getBackground(), cell.getForeground()));
        // The background is kept as the decimal string of its packed ARGB int under the key
        // 115bkgrnd; the empty default would fail the check if nothing was stored.
        assertEquals(Integer.toString(background.getRGB()), PreferencesStore.rootPrefs.node("bm").get("115bkgrnd", ""));
    }

    @Test
    public void yearPlanIsAddedEditedAndDeleted() throws Throwable {
        // The delete question here offers «ОК», so that is the button pressed; boxes without their
        // own buttons are just closed.
        answerMessageBoxes("ОК");
        // Built on the event thread, like every call here that touches Swing or the session.
        YearPlanPanel panel = onEdt(() -> subPanel("cabinetPicker"));
        // Every field gets Enter before «ОК», so the dialog's totals are updated from 120, 80 and
        // 15 and from the plans 30 and 25.
        onShown(YearPlanDialog.class, w -> fill(w, "YEAR_DATE", "2030", "CELL_1_1", "120", "CELL_2_1", "80", "CELL_3_1", "15",
                "PLAN_DISP", "30", "PLAN_PROF", "25"));
        // GregorianCalendar counts months from 0, so 5 is June.
        Date june2030 = new GregorianCalendar(2030, 5, 1).getTime();
        // Year, population, plan; and the plan total that the card journal and the reports show
        List<Object> row = onEdt(() -> {
            // The click waits in the dialog's modal loop until the watcher presses «ОК»; only then
            // are the cells and the total read.
            click(panel, "BTN_NEW");
            return List.of(cell(panel, 0), cell(panel, 1), cell(panel, 2), GalretecUtils.getPlanTotal(june2030));
        });
        // The asserted 200 and 55 match the sums 120 + 80 and 30 + 25.
        assertEquals(List.of(2030, 200, 15, 55), row);

        // Only PLAN_DISP changes, from 30 to 40, which takes the total from 55 to 65.
        onShown(YearPlanDialog.class, w -> fill(w, "PLAN_DISP", "40"));
        assertEquals(Integer.valueOf(65), onEdt(() -> {
            // Edits the row that is still selected after the add, as the cell reads above rely on.
            click(panel, "BTN_EDIT");
            return GalretecUtils.getPlanTotal(june2030);
        }));

        List<Object> left = onEdt(() -> {
            // The count before and after shows that the delete removed exactly one row; the null
            // lookup, turned into the string "null", shows the plan left the database too.
            int rows = rows(panel).size();
            click(panel, "BTN_DELETE");
            return List.of(rows - rows(panel).size(), String.valueOf(GalretecRepository.findYearPlanByYear(2030)));
        });
        assertEquals(List.of(1, "null"), left);
        assertEquals(List.of(DELETE_QUESTION), messages);
    }

    @Test
    public void yearPlanWithPlannedOrBlankYearIsRefused() throws Throwable {
        answerMessageBoxes("ОК");
        YearPlanPanel panel = onEdt(() -> subPanel("cabinetPicker"));
        // The first dialog stores 2031, so the second attempt with the same year must be refused.
        onShown(YearPlanDialog.class, w -> fill(w, "YEAR_DATE", "2031"));
        onEdt(() -> click(panel, "BTN_NEW"));
        List<Boolean> marked = new ArrayList<>();
        onShown(YearPlanDialog.class, w -> {
            fill(w, "YEAR_DATE", "2031");
            // Read inside the step, while the dialog is still open after its refused «ОК».
            marked.add(isMarked(w, "YEAR_DATE"));
            fill(w, "YEAR_DATE", "");
            // After the blank year is refused the field is marked and the dialog still shows, so a
            // refusal keeps it open; the step then disposes it itself.
            marked.add(isMarked(w, "YEAR_DATE") && w.isShowing());
            w.dispose();
        });
        // addRow gives the change in row count, so 0 means neither attempt added a row.
        assertEquals(0, (int) onEdt(() -> addRow(panel)));
        assertEquals(List.of("Ошибка при внесении данных: такой год уже есть", "Ошибка при внесении данных: не введен год"),
                messages);
        // One mark check for the duplicate year and one for the blank year, both expected true.
        assertEquals(List.of(true, true), marked);
    }

    @Test
    public void staffAreAddedEditedDeletedAndRolesLimitTheMenus() throws Throwable {
        answerMessageBoxes("ОК");
        Doctor existing = new Doctor();
        existing.setDoctorSurname("Иванов");
        existing.setDoctorName("Иван");
        existing.setLevel(UserRoles.THERAPIST_CODE);
        existing.setPassword("2");
        existing.setClientCode(4);
        // The card that points at this doctor is what makes the later delete only mark him
        // deleted.
        GalretecCard card = new GalretecCard();
        card.setDoctor(existing);
        onEdt(() -> GalretecRepository.saveDoctor(existing));
        onEdt(() -> GalretecRepository.saveCard(card));
        // Ends the session after saving, before the panel is built.
        onEdt(GalretecRepository::closeSession);
        DoctorsPanel panel = onEdt(() -> subPanel("staffPanel"));
        onShown(DoctorEditDialog.class, w -> fill(w, "DOCTOR_SURNAME", "Петрова", "DOCTOR_NAME", "Анна",
                "DOCTOR_PATRONYMIC", "Ивановна", "POST", "медсестра", "CMB_LEVEL", "Оператор", "PASSWORD", "1"));
        Doctor operator = onEdt(() -> {
            click(panel, "BTN_NEW");
            // The added doctor is taken from the selected row, which the add leaves selected.
            return (Doctor) table(panel).getSelectedTableRow();
        });
        // Then a doctor who was there before, in the same opening of the dialog
        onShown(DoctorEditDialog.class, w -> fill(w, "DOCTOR_PATRONYMIC", "Петрович", "POST", "терапевт участковый"));
        List<String> cells = onEdt(() -> {
            // select leaves the selection as it is when no row has this id.
            select(panel, existing.getId());
            click(panel, "BTN_EDIT");
            return rows(panel).stream().map(r -> r.getColumnValue(0) + ", " + r.getColumnValue(1) + ", " + r.getColumnValue(2))
                    .collect(Collectors.toList());
        });
        assertEquals(List.of("Иванов Иван Петрович, терапевт участковый, Терапевт", "Петрова Анна Ивановна, медсестра, Оператор"),
                cells);
        // The asserted 5 is one above the 4 given to the existing doctor.
        assertEquals(Integer.valueOf(5), operator.getClientCode());

        // The operator may not open «Настройки» nor «Отчетные формы»; «Журнал карт» stays
        List<Boolean> enabled = onEdt(() -> {
            // The operator is current only while the frame applies its restrictions; the admin is
            // set back before returning, so the rest of the run sees the admin again.
            CurrentDoctor.getInstance().setUser(operator);
            MainFrame frame = new MainFrame(null);
            frame.applyUserLevelRestrictions();
            CurrentDoctor.getInstance().setUser(CurrentDoctor.getInstance().getAdmin());
            return Stream.of("settingsItem", "reportFormsItem", "cardJournalItem")
                    .map(item -> ((JMenuItem) field(frame, item)).isEnabled()).collect(Collectors.toList());
        });
        assertEquals(List.of(false, false, true), enabled);

        // The doctor with a card is only marked deleted; the other one goes
        for (Doctor doctor : List.of(existing, operator)) {
            // Each delete asks its question once, so the two questions are recorded in order.
            onEdt(() -> {
                select(panel, doctor.getId());
                click(panel, "BTN_DELETE");
            });
        }
        // No rows and no active doctors are left, yet the doctor with a card is still found by id
        // while the operator's lookup gives null.
        List<Object> left = onEdt(() -> List.of(rows(panel).size(), GalretecRepository.listActiveDoctors().size(),
                GalretecRepository.getDoctorById(existing.getId()) != null,
                GalretecRepository.getDoctorById(operator.getId()) == null));
        assertEquals(List.of(0, 0, true, true), left);
        assertEquals(List.of(DELETE_QUESTION, DELETE_QUESTION), messages);
    }

    @Test
    public void doctorWithoutNameIsRefused() throws Throwable {
        answerMessageBoxes("ОК");
        DoctorsPanel panel = onEdt(() -> subPanel("staffPanel"));
        List<Boolean> marked = new ArrayList<>();
        onShown(DoctorEditDialog.class, w -> {
            // DOCTOR_NAME and PASSWORD are left empty, so «ОК» is refused.
            fill(w, "DOCTOR_SURNAME", "Сидоров", "DOCTOR_PATRONYMIC", "Петрович", "POST", "терапевт", "CMB_LEVEL", "Терапевт");
            marked.addAll(List.of(isMarked(w, "DOCTOR_NAME"), isMarked(w, "DOCTOR_SURNAME")));
            w.dispose();
        });
        assertEquals(0, (int) onEdt(() -> addRow(panel)));
        // The message names the password before the name, joined by a comma.
        assertEquals(List.of("Ошибка при внесении данных: не введен пароль, не введено имя"), messages);
        // Only the empty name field is marked; the filled surname keeps its plain border.
        assertEquals(List.of(true, false), marked);
    }

    @Test
    public void districtsAreAddedEditedDeletedAndOffered() throws Throwable {
        answerMessageBoxes("ОК");
        DistrictPanel panel = onEdt(() -> subPanel("sectionsPanel"));
        onShown(DistrictDialog.class, w -> fill(w, "DISTRICT_NAME", "Участок 5", "DISTRICT_PLAN", "300",
                "DISTRICT_PLAN_PMO", "200", "DISTRICT_PLAN_DEEP", "50", "DISTRICT_CODE", "5"));
        // Adds the district that the edit and delete steps below then work on.
        onEdt(() -> click(panel, "BTN_NEW"));
        onShown(DistrictDialog.class, w -> fill(w, "DISTRICT_NAME", "Участок 5 (Заречье)"));
        List<Object> offered = onEdt(() -> {
            click(panel, "BTN_EDIT");
            // The settings dialog's OK reloads the cache; the card forms build their combo model anew
            DistrictCache.getInstance().reload();
            DistrictComboModel model = new DistrictComboModel();
            // Columns 0 and 4 of the selected row hold the name and the code, and the cache looked
            // up by code 5 must give the new name.
            return List.of(cell(panel, 0), cell(panel, 4), DistrictCache.getInstance().getDistrictName(5),
                    IntStream.range(0, model.getSize()).mapToObj(model::getDistrictAt)
                            .anyMatch(d -> d.getDistrictName().equals("Участок 5 (Заречье)") && d.getDistrictPlanPmo() == 200));
        });
        assertEquals(List.of("Участок 5 (Заречье)", "5", "Участок 5 (Заречье)", true), offered);

        List<Object> left = onEdt(() -> {
            int rows = rows(panel).size();
            click(panel, "BTN_DELETE");
            // After the reload, the deleted code 5 gives an empty name.
            DistrictCache.getInstance().reload();
            return List.of(rows - rows(panel).size(), DistrictCache.getInstance().getDistrictName(5));
        });
        assertEquals(List.of(1, ""), left);
        assertEquals(List.of(DELETE_QUESTION), messages);
    }

    @Test
    public void districtWithTakenCodeIsRefused() throws Throwable {
        answerMessageBoxes("ОК");
        DistrictTable district = new DistrictTable();
        district.setDistrictName("Участок 7");
        district.setDistrictCode(7);
        // A district with code 7 exists before the panel loads, so the new district with the same
        // code clashes with it.
        onEdt(() -> GalretecRepository.saveDistrict(district));
        DistrictPanel panel = onEdt(() -> subPanel("sectionsPanel"));
        List<Boolean> marked = new ArrayList<>();
        onShown(DistrictDialog.class, w -> {
            fill(w, "DISTRICT_NAME", "Участок 8", "DISTRICT_PLAN", "1", "DISTRICT_PLAN_PMO", "1", "DISTRICT_PLAN_DEEP", "1",
                    "DISTRICT_CODE", "7");
            // Only the code field is marked; the name field keeps its plain border.
            marked.addAll(List.of(isMarked(w, "DISTRICT_CODE"), isMarked(w, "DISTRICT_NAME")));
            w.dispose();
        });
        assertEquals(0, (int) onEdt(() -> addRow(panel)));
        assertEquals(List.of("Ошибка при внесении данных: такой код уже есть"), messages);
        assertEquals(List.of(true, false), marked);
    }

    @Test
    public void cabinetLocationsAreSeededEditedAndCleared() throws Throwable {
        // The clear step asks a question, answered with «Да».
        answerMessageBoxes("Да");
        LocationListPanel panel = onEdt(() -> subPanel("roomsPanel"));
        onShown(LocationEditDialog.class, w -> fill(w, "LOCATION_NAME", "Кабинет ЭКГ", "LOCATION_PLACE", "2 этаж, 210"));
        // The route sheet prints the location stored under the step's key
        List<Object> stored = onEdt(() -> {
            // Location rows are selected by their location key, not by id.
            select(panel, "ЭКГ");
            click(panel, "Редактировать");
            // Each lookup sits between closeSession calls, so it runs in a session of its own
            // after the panel's change.
            GalretecRepository.closeSession();
            Location edited = GalretecRepository.findLocationByKey("ЭКГ");
            GalretecRepository.closeSession();
            select(panel, "ЭКГ");
            click(panel, "Очистить расположение");
            GalretecRepository.closeSession();
            Location cleared = GalretecRepository.findLocationByKey("ЭКГ");
            return List.of(rows(panel).size(), edited.getLocationName(), edited.getLocationPlace(), cleared.getLocationName(),
                    cleared.getLocationPlace());
        });
        // All 35 rows stay after the clear; clearing only empties the location's name and place.
        assertEquals(List.of(35, "Кабинет ЭКГ", "2 этаж, 210", "", ""), stored);
        assertEquals(List.of("Данные расположения кабинета будут удалены. Продолжать?"), messages);
    }

    // ------------------------------------------------------------------ helpers

    /** MainController.showForm: a new dialog each time, shown modally. */
    private static void showSettings() throws Throwable {
        // showDialog blocks until the dialog closes, so a watcher must be registered before this
        // call; the session is closed once the dialog is gone.
        onEdt(() -> {
            new SettingsDialog(new JFrame()).showDialog();
            GalretecRepository.closeSession();
        });
    }

    /** A tab's panel of a settings dialog filled as showDialog fills it, without showing it. */
    @SuppressWarnings("unchecked")
    private static <T> T subPanel(String name) {
        // loadSettings fills the tabs as showDialog would, but the dialog is never shown.
        SettingsDialog dialog = new SettingsDialog(new JFrame());
        dialog.loadSettings();
        // The cast is unchecked, so a wrong field name throws here, while a wrong type fails only
        // where the caller uses the result.
        return (T) field(dialog, name);
    }

    /** Fills the named fields, each left with Enter (the year plan's totals follow it), and presses «ОК». */
    private static void fill(Window w, String... pairs) {
        ComponentsManager form = new ComponentsManager(w);
        // pairs alternates names and values; an odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            form.setTextToComponent(pairs[i], pairs[i + 1]);
            // Only text fields get Enter; combo boxes and other components only get the text.
            if (form.getComponent(pairs[i]) instanceof JTextField) {
                ((JTextField) form.getComponent(pairs[i])).postActionEvent();
            }
        }
        button(w, "ОК").doClick();
    }

    /** The red line FormValidator draws around a field in error. */
    private static boolean isMarked(Window w, String name) {
        // A name that matches no component throws a NullPointerException here rather than
        // returning false.
        Border border = new ComponentsManager(w).getComponent(name).getBorder();
        // Only a compound border whose outside part is a line border counts as marked.
        return border instanceof CompoundBorder && ((CompoundBorder) border).getOutsideBorder() instanceof LineBorder;
    }

    /**
     * Gives 1 when the dialog saved a row and 0 when it was refused or closed.
     */
    private static int addRow(Container panel) {
        int rows = rows(panel).size();
        click(panel, "BTN_NEW");
        return rows(panel).size() - rows;
    }

    /** Presses the panel's button of this name, text or tool tip. */
    private static void click(Container panel, String key) {
        // The name is tried first through ComponentsManager; only when no component has that name
        // is the button looked up by its text or tool tip.
        AbstractButton byName = (AbstractButton) new ComponentsManager(panel).getComponent(key);
        (byName != null ? byName : button(panel, key)).doClick();
    }

    private static AbstractButton button(Container c, String text) {
        // Hidden components are searched as well, since these panels are never shown.
        return find(c, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()), false);
    }

    private static PanelWithTable table(Container panel) {
        // The first PanelWithTable found in the panel is taken as its table.
        return find(panel, PanelWithTable.class, t -> true, false);
    }

    private static List<TableRow> rows(Container panel) {
        // The model's list is in model order, which can differ from view order; that is why select
        // converts the index.
        return ((ObjectTableModel) table(panel).getTable().getModel()).getList();
    }

    private static Object cell(Container panel, int column) {
        // Reads from the selected row, so a row must be selected first.
        return table(panel).getSelectedTableRow().getColumnValue(column);
    }

    /** Selects the row whose id or location key is key. */
    private static void select(Container panel, Object key) {
        // Every matching row is selected in turn, so with several matches the last one stays
        // selected, and a key that matches nothing leaves the selection as it is.
        for (int i = 0; i < rows(panel).size(); i++) {
            TableRow row = rows(panel).get(i);
            // && binds tighter than ||, so the location key is compared only for Location rows.
            if (key.equals(row.getId()) || row instanceof Location && key.equals(((Location) row).getEntityKey())) {
                int view = table(panel).getTable().convertRowIndexToView(i);
                table(panel).getTable().setRowSelectionInterval(view, view);
            }
        }
    }

    private static void onShown(Class<? extends Window> type, Consumer<Window> step) {
        // Not repeating: the watcher stops after the first matching window.
        watch(type::isInstance, step, false);
    }

    /** Records every message box of the test, then closes it or, for a question, presses answer. */
    private void answerMessageBoxes(String answer) {
        // Repeating: the watcher restarts after each box, so every box of the test is caught until
        // stopWatchers.
        watch(w -> optionPane(w) != null, w -> {
            messages.add(String.valueOf(optionPane(w).getMessage()));
            // Only boxes with their own buttons get an answer; a plain message box is just
            // disposed.
            if (optionPane(w).getOptions() != null) {
                button(w, answer).doClick();
            }
            w.dispose();
        }, true);
    }

    /**
     * Hidden components count too, so a box is found as soon as its window shows.
     */
    private static JOptionPane optionPane(Window w) {
        return find(w, JOptionPane.class, p -> true, false);
    }

    /** A timer on the event thread, so it also fires while a modal dialog waits for the user. */
    private static void watch(Predicate<Window> match, Consumer<Window> step, boolean repeat) {
        Timer timer = new Timer(50, null);
        // Checks every window on each tick and acts only on the first one that is showing and
        // matches.
        timer.addActionListener(e -> Stream.of(Window.getWindows()).filter(w -> w.isShowing() && match.test(w)).findFirst()
                .ifPresent(w -> {
                    // Stopping before the step keeps the timer from firing again on the same
                    // window while the step runs, for example while a click it makes waits in a
                    // nested modal loop.
                    timer.stop();
                    step.accept(w);
                    if (repeat) {
                        // Restarted only after the step has finished, so one box is never handled
                        // twice at once.
                        timer.start();
                    }
                }));
        // Kept so that stopWatchers can end it after the test.
        WATCHERS.add(timer);
        timer.start();
    }
}
