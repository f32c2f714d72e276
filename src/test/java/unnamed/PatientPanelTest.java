/*
 * Exercises PatientPanel, the card editor, against the test work folder's database. One panel is
 * built once for the class, and its callback collects event codes into events. Before each test,
 * openCard saves a new card for a 45-year-old man and shows it. A JUnit rule runs every test and
 * its @Before on the event thread, so table edits, dialogs and the session share one thread. Tests
 * edit table cells as a click would, press the buttons the editors show, save with saveCard, then
 * reread the card to check what was stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramDriver.answer;
import static unnamed.ProgramDriver.find;
import static unnamed.ProgramDriver.onShown;

import galretec.admin.CurrentDoctor;
import galretec.entity.FirstStep;
import galretec.entity.GalretecCard;
import galretec.entity.Person;
import galretec.entity.StringDataHospital;

import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.TableRow;

/**
 * The card editor as MainController joins it, on embedded Derby.
 */
public class PatientPanelTest {

    /**
     * Today in the form's text format, so a card can be closed on the day it was created.
     */
    private static final String TODAY = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    /**
     * Events the panel passes to the callback given to initialize. openCard clears it after
     * showCard, so each test sees only what its own actions cause.
     */
    private static final List<Object> events = new ArrayList<>();
    private static PatientPanel panel;
    /**
     * The card most recently opened by openCard; reread and first look it up.
     */
    private GalretecCard card;

    @BeforeClass
    public static void createPanel() throws Exception {
        TestWorkFolder.init();
        SwingUtilities.invokeAndWait(() -> {
            MainFrameHolder.install(new JFrame()); // as the program does before a card opens
            panel = new PatientPanel();
            // The consumer appends every event object the panel sends to the shared list.
            panel.initialize(events::add);
        });
    }

    /** Each test, with its @Before, runs on the event thread, which holds the session as in the program. */
    @Rule
    public final TestRule onEventThread = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // Runnable cannot throw the Throwable that base.evaluate declares. The failure is
            // therefore caught on the event thread and rethrown here unchanged, keeping JUnit's
            // own assertion message.
            Throwable[] failure = new Throwable[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    base.evaluate();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
        }
    };

    @Before
    public void openNewCard() {
        // Every test starts from a fresh card with all the in-depth steps.
        openCard(false);
    }

    @Test
    public void savesTheClosedCardAndReadsItBack() {
        // The group is typed as «II» and expected back as 1 from getHelthGroup. Event 100 is
        // expected from closing the card and event 101 from saving it.
        closeCard("II");
        assertTrue(events.contains(100));
        assertTrue(panel.getValidationMessage(), panel.isCardValid());
        panel.saveCard();
        assertTrue(events.contains(101));
        GalretecCard saved = reread();
        assertEquals(Integer.valueOf(1), saved.getHelthGroup());
        assertTrue(saved.getDateEnd() != null && saved.getCorrect());
    }

    @Test
    public void refusesCardEndingBeforeItStarts() {
        // An end date in 2000 lies before the creation date, today, so validation must fail with
        // that text.
        form().setTextToComponent("DATE_END", "01.01.2000");
        assertFalse(panel.isCardValid());
        assertTrue(panel.getValidationMessage(), panel.getValidationMessage().contains("дата окончания раньше даты начала"));
    }

    @Test
    public void editLeftWithoutSavingAfterRefusedSaveIsNotStored() {
        // The column 4 editor sets the refusal, as editsFirstStepDatesAndRefusal also shows. The
        // end date set next then makes the card invalid.
        click(edit("FIRSTSTEP", first("Глюкоза"), 4), null);
        form().setTextToComponent("DATE_END", "01.01.2000");
        assertFalse(panel.isCardValid());
        // Option 1 is armed before canClose raises its message box, so the panel is left without
        // saving and canClose returns true.
        answer(1); // «Выйти без сохранения»
        assertTrue(panel.canClose());
        // Neither the refusal nor the invalid end date may reach the database.
        assertFalse(GalretecUtils.isTrue(reread().getFirstStepMap().get("Глюкоза").getRefusal()));
        assertEquals(null, reread().getDateEnd());
    }

    @Test
    public void editsFirstStepDatesAndRefusal() {
        ((DatePanel) edit("FIRSTSTEP", first("Опрос"), 2)).setDate(new Date());
        // A calendar pick in «Проведено ранее» gives the earlier date only.
        onShown(JDialog.class, calendar -> click(calendar, "1"));
        // The column 5 editor opens the calendar dialog, where the watcher above picks day «1».
        // Only the earlier date gets set; column 4 then sets the refusal.
        click(edit("FIRSTSTEP", first("ЭКГ"), 5), null);
        click(edit("FIRSTSTEP", first("ЭКГ"), 4), null);
        panel.saveCard();
        assertTrue(reread().getFirstStepMap().get("Опрос").getStudyDate() != null);
        FirstStep ecg = reread().getFirstStepMap().get("ЭКГ");
        // Expected: refusal set, earlier date set, and the step's own study date still empty.
        assertTrue(ecg.getRefusal() && ecg.getStudyDateEarlier() != null && ecg.getStudyDate() == null);
    }

    @Test
    public void marksSecondStepIndicatedAtFirstStep() {
        // Column 2 of the second-step table holds the first-step indication flag, set here for the
        // neurologist row.
        click(edit("SECONDSTEP", card.getSecondStepMap().get("Невролог"), 2), null);
        panel.saveCard();
        assertTrue(reread().getSecondStepMap().get("Невролог").getFirstStepIndication());
    }

    @Test
    public void entersExaminationResult() {
        // The watcher must be registered before the column 3 click, because the CholesterolDialog
        // it opens is modal.
        onShown(CholesterolDialog.class, dialog -> {
            new ComponentsManager(dialog).getTextField("VALUE").setText("7.5");
            click(dialog, "Готово");
        });
        click(edit("FIRSTSTEP", first("Холестерин"), 3), null);
        panel.saveCard();
        FirstStep saved = reread().getFirstStepMap().get("Холестерин");
        // The stored text adds the unit to the typed value, while the serialized form keeps VALUE
        // exactly as typed.
        assertEquals("7.5 ммоль/л", saved.getExamText());
        assertEquals("7.5", FormSerializer.getField("VALUE", saved.getExamPanel()));
    }

    @Test
    public void tickingChildDiseaseTicksItsParents() {
        // Ticking C_03 must also tick C_02 and C_01, but not C_04. A risk row ticked in column 3
        // turns on the card's RISK_FACTORS box.
        click(edit("DISEASE", card.getDiseaseMap().get("C_03"), 3), null);
        click(edit("RISK", card.getRiskMap().get("Z72.0"), 3), null);
        assertTrue(((JCheckBox) form().getComponent("RISK_FACTORS")).isSelected());
        panel.saveCard();
        GalretecCard saved = reread();
        for (String key : new String[]{"C_03", "C_02", "C_01"}) {
            assertTrue(key, saved.getDiseaseMap().get(key).getDetection());
        }
        assertFalse(GalretecUtils.isTrue(saved.getDiseaseMap().get("C_04").getDetection()));
        assertTrue(saved.getRiskMap().get("Z72.0").getRevealed() && saved.getRiskFactors());
    }

    /** The disease and risk rows are filled on the event thread, which paints and edits the tables. */
    @Test
    public void diseaseRowsAreFilledOnTheEventThread() {
        List<Boolean> onEventThread = new ArrayList<>();
        // For each change to the disease table model, the listener records whether it ran on the
        // event thread; the second openCard triggers the refill.
        table("DISEASE").getModel().addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        openCard(false);
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(false));
    }

    @Test
    public void closingWithHighCholesterolMarksItsRiskFactor() {
        // CHECK_LOGIC is switched on for this test only. It is switched off again before any
        // assert, so a failing assert cannot leave it on for later tests.
        StringDataHospital checkLogic = new StringDataHospital();
        checkLogic.setKey("CHECK_LOGIC");
        checkLogic.setValue("true");
        GalretecRepository.saveHospitalData(checkLogic);
        // A cholesterol value of 7.5 with a study date is put straight into the card's step before
        // the card is closed with group I.
        first("Холестерин").setExamPanel(FormSerializer.putField("VALUE", "7.5", FormSerializer.serializeComponents(new JPanel())));
        first("Холестерин").setStudyDate(new Date());
        closeCard("I");
        // With the check on, validation shows an ErrorListDialog. The watcher asks for the data to
        // be filled in automatically and closes it; the card must then be valid, with the E78 risk
        // factor revealed.
        onShown(ErrorListDialog.class, dialog -> {
            click(dialog, "Проставить данные автоматически");
            click(dialog, "Готово");
        });
        boolean valid = panel.isCardValid();
        checkLogic.setValue("false");
        GalretecRepository.saveHospitalData(checkLogic);
        assertTrue(panel.getValidationMessage(), valid);
        panel.saveCard();
        assertTrue(reread().getRiskMap().get("E78").getRevealed());
    }

    @Test
    public void addsInDepthStepsToAnOldCard() {
        // The old card lacks first steps numbered from 22 and second steps from 20, so Сатурация
        // is absent. Ticking COVID must send event 102 and add those rows, Эхокардиография
        // included.
        openCard(true);
        assertFalse(rows("FIRSTSTEP").contains(first("Сатурация")));
        ((JCheckBox) form().getComponent("COVID")).doClick();
        assertTrue(events.contains(102));
        assertTrue(rows("FIRSTSTEP").contains(first("Сатурация")));
        panel.saveCard();
        GalretecCard saved = reread();
        assertTrue(saved.getCovid() && saved.getSecondStepMap().containsKey("Эхокардиография"));
    }

    /** A 45-year-old man's card, made as GalretecPanel.addCard does; oldCard: without the in-depth steps. */
    private void openCard(boolean oldCard) {
        Person person = new Person();
        person.setSex(0);
        // GregorianCalendar months are zero-based, so 5 is June: the man was born on 1 June, 45
        // years back. The age is also set to 45 directly.
        person.setDateBirth(new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) - 45, 5, 1).getTime());
        PersonQueries.savePerson(person);
        card = new GalretecCard();
        card.setPerson(person);
        card.setDoctor(CurrentDoctor.getInstance().getUser());
        card.setDateCreate(new Date());
        card.setAge(45);
        card.setProfilac(GalretecUtils.isTargetAge(45));
        // The step maps are filled from the catalogue before the card is saved and shown.
        CardStepCatalog.getInstance().fillFirstStages(card);
        if (oldCard) {
            // Removing through values() deletes the entries from the card's own maps.
            card.getFirstStepMap().values().removeIf(step -> step.getOrderNumber() >= 22);
            card.getSecondStepMap().values().removeIf(step -> step.getOrderNumber() >= 20);
        }
        GalretecRepository.saveCard(card);
        panel.showCard(card);
        // Events raised by showCard itself are dropped.
        events.clear();
    }

    private static void closeCard(String healthGroup) {
        // Both end dates get TODAY, so the card ends on the day it began.
        form().setTextToComponent("DATE_END_FIRST_PHASE", TODAY);
        form().setTextToComponent("HELTH_GROUP", healthGroup);
        form().setTextToComponent("DATE_END", TODAY);
    }

    private GalretecCard reread() {
        // closeSession runs first, so the card is read back in a session other than the one the
        // panel saved it in.
        GalretecRepository.closeSession();
        return GalretecRepository.getCardById(card.getId());
    }

    private FirstStep first(String key) {
        return card.getFirstStepMap().get(key);
    }

    private static List<TableRow> rows(String tableName) {
        return ((ObjectTableModel) table(tableName).getModel()).getList();
    }

    private static ComponentsManager form() {
        return new ComponentsManager(panel);
    }

    private static JTable table(String name) {
        return find(panel, JTable.class, t -> name.equals(t.getName()), false);
    }

    /** Selects the row of this step, disease or risk factor and edits the cell, as a click does. */
    private static Container edit(String tableName, Object entity, int column) {
        JTable table = table(tableName);
        table.editCellAt(-1, -1); // ends the running edit before the selection moves
        // indexOf depends on the model rows being the card's own entity objects. An entity not in
        // the table gives -1, and setRowSelectionInterval then throws.
        int row = rows(tableName).indexOf(entity);
        table.setRowSelectionInterval(row, row);
        // editCellAt returns false for a cell that cannot be edited, which fails the test;
        // otherwise the editor component is returned for the click.
        assertTrue(table.editCellAt(row, column));
        return (Container) table.getEditorComponent();
    }

    /** Clicks the button with this text, or the first button when text is null. */
    private static void click(Container root, String text) {
        // find returns the first match, so with null text the component order decides which button
        // is pressed.
        find(root, AbstractButton.class, b -> text == null || text.equals(b.getText()), false).doClick();
    }
}
