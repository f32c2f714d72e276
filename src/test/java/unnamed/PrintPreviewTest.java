/*
 * Checks the printed forms the program builds: the account card, the referral blanks and the route
 * sheets. Each test saves patients and cards through the repository, then runs the caller's code
 * on the event thread. openPreview returns the preview dialog the report engine showed, and its
 * field values, field lists, visible lines, layout fields and page blocks are compared with
 * expected values. Where the code opens a modal dialog first, printFrom starts it later on the
 * event thread, waits for the dialog and presses its print button. After each test every window is
 * disposed, and the hospital name set once is expected in every form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramDriver.button;
import static unnamed.ProgramDriver.onEdt;
import static unnamed.ProgramDriver.openPreview;

import java.awt.Window;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import galretec.entity.Disease;
import galretec.entity.FirstStep;
import galretec.entity.GalretecCard;
import galretec.entity.Location;
import galretec.entity.Person;
import galretec.entity.SecondStep;
import galretec.entity.StringDataHospital;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import ru.medsoftpro.report.PreviewManagerDialog;
import ru.medsoftpro.report.utilities.Block;

/**
 * The print previews, each opened as MainController opens it, on the event
 * thread as in the program. The preview is read from the window the report engine shows.
 */
public class PrintPreviewTest {

    /**
     * Expected dates use the default locale's medium style, which the forms' date fields must
     * match.
     */
    private static final DateFormat DF = DateFormat.getDateInstance(DateFormat.MEDIUM);

    @BeforeClass
    public static void setUp() {
        TestWorkFolder.init();
        MainFrameHolder.install(new JFrame()); // as MainController does
        // The hospital name is stored once and each form is expected to show it.
        StringDataHospital data = new StringDataHospital();
        data.setKey("CORPORATE_NAME");
        data.setValue("Поликлиника №1");
        GalretecRepository.saveHospitalData(data);
        GalretecRepository.closeSession();
    }

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    /** Closing a modal dialog lets its MainController code run to its end. */
    private static void closeWindows() throws Exception {
        onEdt(() -> {
            // Every window is disposed, whichever test opened it.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Code 29 from the card journal: a plain card and a COVID card. */
    @Test
    public void accountCardHoldsTheEnteredCard() throws Exception {
        // The same card data is printed in both layouts. The COVID card goes through
        // GalretecCardReport2.printCard and the plain one through GalretecCardReport.openCard, as
        // the branch below picks.
        for (boolean covid : new boolean[] {false, true}) {
            // Born 1 March 1980, with the card created on 15 May 2024, the patient is 44. AGE and
            // the age-dependent rows rely on that.
            GalretecCard card = newCard("Сидоров", "Иван", "Петрович", 1980, 0, covid);
            FirstStep cholesterol = card.getFirstStepMap().get("Холестерин");
            cholesterol.setStudyDate(date(2024, 5, 16));
            // The value keeps its decimal comma and is expected unchanged in HOLE.
            cholesterol.setExamPanel(exam("VALUE", "5,2", "DRUGS", "true"));
            // The two pressure fields must join as «130/85» in PRESSURE.
            card.getFirstStepMap().get("АД").setExamPanel(exam("S_PRESSURE", "130", "D_PRESSURE", "85"));
            card.getFirstStepMap().get("ЭКГ").setRefusal(true);
            // At 44 the SCORE is entered in the absolute-risk step (the relative one is blocked).
            card.getFirstStepMap().get("Абсолютный СС риск").setExamPanel(exam("RISK", "3"));
            if (covid) {
                card.getFirstStepMap().get("Сатурация").setStudyDate(date(2024, 5, 17));
            }
            SecondStep neurologist = card.getSecondStepMap().get("Невролог");
            neurologist.setStudyDate(date(2024, 5, 20));
            neurologist.setDeviation(true);
            card.getFirstStepMap().get("Прием терапевта").setStudyDate(date(2024, 5, 21));
            Disease hypertension = card.getDiseaseMap().get("I_02");
            hypertension.setDetection(true);
            hypertension.setFirstTimeDetection(true);
            hypertension.setFirstDispensaryReg(true);
            card.setDateEnd(date(2024, 5, 25));
            card.setHelthGroup(1);
            // save closes the session, so the card is loaded again by id inside onEdt.
            int id = save(card);

            PreviewManagerDialog preview = onEdt(() -> {
                GalretecCard selected = GalretecRepository.getCardById(id);
                // getCovid can be null on a card, hence the null check before unboxing.
                if (selected.getCovid() != null && selected.getCovid()) {
                    new GalretecCardReport2().printCard(selected);
                } else {
                    new GalretecCardReport().openCard(selected);
                }
                GalretecRepository.closeSession();
                return openPreview();
            });

            Map<String, String> f = preview.getFieldValues();
            assertEquals("Поликлиника №1", f.get("HOSPITAL_NAME"));
            assertEquals("Сидоров Иван Петрович", f.get("SURNAME"));
            // The birth date is split into day «01», the month as a word, and the year in two
            // halves, «19» and «80».
            assertEquals(Arrays.asList("01", "марта", "19", "80"),
                    Arrays.asList(f.get("BIRTHDAY_D"), f.get("BIRTHDAY_M"), f.get("F4_YEAR"), f.get("BIRTHDAY_Y")));
            // The creation date, 15 May 2024, comes out as day, month word and two-digit year.
            assertEquals(Arrays.asList("15", "мая", "24"),
                    Arrays.asList(f.get("F1_DATE_D"), f.get("F1_DATE_M"), f.get("F1_DATE_Y")));
            assertEquals("44", f.get("AGE"));
            assertEquals(DF.format(date(2024, 5, 16)), f.get("FIRST_STEP_1_4"));
            assertEquals("+", f.get("FIRST_STEP_2_9"));
            assertEquals("5,2", f.get("HOLE"));
            assertEquals("130/85", f.get("PRESSURE"));
            assertEquals("3", f.get("ABS_RISK"));
            assertEquals(DF.format(date(2024, 5, 20)), f.get("SECOND_STEP_2_1"));
            assertEquals("+", f.get("SECOND_STEP_5_1"));
            assertEquals(DF.format(date(2024, 5, 25)), f.get("F15_DATE_1"));
            // At 44 the therapist's visit is the row from 40 years on; a first-time find has its own columns.
            assertEquals(Arrays.asList(null, DF.format(date(2024, 5, 21))), Arrays.asList(f.get("FIRST_STEP_1_21"), f.get("FIRST_STEP_1_22")));
            // Disease columns are indexed by the entity's order number, so the expected row
            // follows the catalogue. The three flags set give «+» in three of the four columns,
            // and column 2 stays empty.
            int row = hypertension.getOrderNumber();
            assertEquals(Arrays.asList("+", null, "+", "+"), Arrays.asList(f.get("DISEASE_1_" + row), f.get("DISEASE_2_" + row),
                    f.get("DISEASE_3_" + row), f.get("DISEASE_4_" + row)));
            assertTrue(preview.getVisibleLines().containsAll(
                    Arrays.asList("CARD_DISP", "L_SEX_M", "F20_2", "LYPO_DRUG_1")));
            // The COVID layout has the rows of the in-depth steps; Сатурация is row 24 there.
            assertEquals(covid, preview.getLayoutFields().contains("FIRST_STEP_1_24"));
            assertEquals(covid ? DF.format(date(2024, 5, 17)) : null, f.get("FIRST_STEP_1_24"));
            // Every filled field and every visible line must exist in the layout.
            assertTrue(preview.getLayoutFields().containsAll(f.keySet()));
            assertTrue(preview.getLayoutFields().containsAll(preview.getVisibleLines()));
            // Windows are closed inside the loop so the second pass finds only its own preview.
            closeWindows();
        }
    }

    /** Code 133 → «Печать направлений»: six blanks a page, by priority. */
    @Test
    public void referralBlanksAreSplitOverPages() throws Exception {
        // A woman born 1 March 1984 with a COVID card, which brings the in-depth referrals.
        GalretecCard card = newCard("Иванова", "Анна", "Сергеевна", 1984, 1, true);
        card.setNumberCard("17");
        int id = save(card);

        PreviewManagerDialog preview = printFrom(() -> {
            DirectionsDialog dialog = new DirectionsDialog(MainFrameHolder.getMainFrame());
            dialog.showCard(GalretecRepository.getCardById(id));
            GalretecRepository.closeSession();
        }, DirectionsDialog.class, "Печать направлений");

        List<List<Block>> pages = preview.getPages();
        // Ten blanks at six a page give two pages, holding six and four.
        assertEquals(2, pages.size());
        assertEquals(Arrays.asList("BIO.udx [холестерин, глюкоза]", "KAK.udx", "BIO_CVD.udx",
                "un_aver.udx Направление на электрокардиографию", "un_aver.udx Направление на флюорографию",
                "un_aver.udx Направление на маммографию"), describe(pages.get(0)));
        assertEquals(Arrays.asList("un_aver.udx Кал на скрытую кровь", "un_aver.udx Направление на спирометрию",
                "un_aver.udx Направление на рентгенографию легких", "un_aver.udx Концентрация Д-димера в крови"),
                describe(pages.get(1)));
        // Blocks are placed in pairs sharing x (15, 285, 555), with y 15 then 297 in each pair;
        // the second page reuses the first four places.
        assertEquals(Arrays.asList("15,15", "15,297", "285,15", "285,297", "555,15", "555,297"), positions(pages.get(0)));
        assertEquals(Arrays.asList("15,15", "15,297", "285,15", "285,297"), positions(pages.get(1)));
        Map<String, String> f = preview.getFieldValues();
        // Surname, initials and birth date followed by «г.р.». The date helper's month 3 is March.
        assertEquals("Иванова А.С., " + DF.format(date(1984, 3, 1)) + " г.р.", f.get("SURNAME"));
        assertEquals("17", f.get("NUMBER"));
        assertEquals("Поликлиника №1", f.get("HOSPITAL"));
        assertEquals("admin", f.get("OPERATOR"));
    }

    /** Codes 129 and 131, and the route-sheet button of the referral dialog (133). */
    @Test
    public void routeSheetsListStudiesWithTheirCabinets() throws Exception {
        // Default locations are created first so that findLocationByKey finds entries for
        // Холестерин and Невролог to rename.
        LocationListPanel.fillDefaultLocations();
        place("Холестерин", "Процедурный кабинет", "каб. 12");
        place("Невролог", "Кабинет невролога", "каб. 30");
        int id = save(newCard("Петров", "Олег", "Ильич", 1980, 0, false));
        CardStepCatalog names = CardStepCatalog.getInstance();

        // Each of the three previews comes through printFrom: the first-step sheet, the
        // second-step sheet and the referral dialog's route-sheet button.
        PreviewManagerDialog first = printFrom(() -> {
            RouteSheetDialog dialog = new RouteSheetDialog(MainFrameHolder.getMainFrame());
            dialog.showFirstStep(GalretecRepository.getCardById(id));
            GalretecRepository.closeSession();
        }, RouteSheetDialog.class, "Печать");
        assertRoute(first, names.getFirstStepName("Холестерин"), "Процедурный кабинет, каб. 12");
        // A blocked study (ЭГДС is open only at 45) starts unticked and is left off.
        assertFalse(first.getFieldLists().get("SPEC_NAME").contains(names.getFirstStepName("ЭГДС")));

        PreviewManagerDialog second = printFrom(() -> {
            RouteSheetDialog dialog = new RouteSheetDialog(MainFrameHolder.getMainFrame());
            dialog.showSecondStep(GalretecRepository.getCardById(id));
            GalretecRepository.closeSession();
        }, RouteSheetDialog.class, "Печать");
        assertRoute(second, names.getSecondStepName("Невролог"), "Кабинет невролога, каб. 30");

        PreviewManagerDialog fromReferrals = printFrom(() -> {
            DirectionsDialog dialog = new DirectionsDialog(MainFrameHolder.getMainFrame());
            dialog.showCard(GalretecRepository.getCardById(id));
            GalretecRepository.closeSession();
        }, DirectionsDialog.class, "Маршрутный лист");
        assertRoute(fromReferrals, names.getFirstStepName("Холестерин"), "Процедурный кабинет, каб. 12");
    }

    /**
     * Finds the study's row in SPEC_NAME. SPEC_NUMBER at that row must be its one-based position,
     * and SPEC_LOCATION must join the location name and place with a comma. Windows are closed at
     * the end so the next printFrom finds only its own dialog.
     */
    private static void assertRoute(PreviewManagerDialog preview, String study, String room) throws Exception {
        Map<String, List<String>> lists = preview.getFieldLists();
        int row = lists.get("SPEC_NAME").indexOf(study);
        assertTrue(study, row >= 0);
        assertEquals(Integer.toString(row + 1), lists.get("SPEC_NUMBER").get(row));
        assertEquals(room, lists.get("SPEC_LOCATION").get(row));
        assertEquals("Петров О.И., " + DF.format(date(1980, 3, 1)) + " г.р.", preview.getFieldValues().get("PATIENT"));
        assertEquals("Поликлиника №1", preview.getFieldValues().get("HOSPITAL"));
        assertTrue(preview.getLayoutFields().containsAll(lists.keySet()));
        assertTrue(preview.getLayoutFields().containsAll(preview.getFieldValues().keySet()));
        closeWindows();
    }

    /** A card made as GalretecPanel.addCard makes it, with the rules the card editor applies. */
    private static GalretecCard newCard(String surname, String name, String patronymic, int birthYear, int sex,
            boolean covid) {
        Person person = new Person();
        person.setSurname(surname);
        person.setName(name);
        person.setPatronymic(patronymic);
        person.setDateBirth(date(birthYear, 3, 1));
        person.setSex(sex);
        person.setSocStatus(0);
        person.setTown(0);
        PersonQueries.savePerson(person);
        GalretecCard card = new GalretecCard();
        card.setPerson(person);
        card.setDateCreate(date(2024, 5, 15));
        // The age is counted from the birth date to the creation date; 1 March 1980 to 15 May 2024
        // gives 44.
        int age = GalretecUtils.getAgeYears(person.getDateBirth(), card.getDateCreate());
        card.setAge(age);
        card.setProfilac(GalretecUtils.isTargetAge(age));
        card.setCovid(covid);
        CardStepCatalog.getInstance().fillFirstStages(card);
        // The card and sex rules run after fillFirstStages, on the steps it filled.
        new CellFactory().applyCardRules(card);
        new CellFactory().applySexRules(card);
        return card;
    }

    private static int save(GalretecCard card) {
        GalretecRepository.saveCard(card);
        GalretecRepository.closeSession();
        // The id is read after the save.
        return card.getId();
    }

    private static void place(String key, String name, String place) {
        // A location must already exist for this key; it is renamed and saved back.
        Location location = GalretecRepository.findLocationByKey(key);
        location.setLocationName(name);
        location.setLocationPlace(place);
        GalretecRepository.saveLocation(location);
        GalretecRepository.closeSession();
    }

    /** An exam form as its dialog stores it: named fields serialized by FormSerializer. */
    private static String exam(String... nameValues) {
        JPanel panel = new JPanel();
        // The arguments are name-value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            JTextField field = new JTextField(nameValues[i + 1]);
            field.setName(nameValues[i]);
            panel.add(field);
        }
        return FormSerializer.serializeComponents(panel);
    }

    private static Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The helper takes months 1 to 12 and subtracts one for Calendar. clear leaves midnight
        // with no milliseconds, so equal arguments compare equal.
        c.set(year, month - 1, day);
        return c.getTime();
    }

    private static List<String> describe(List<Block> page) {
        List<String> result = new ArrayList<>();
        for (Block block : page) {
            // Only the template's file name is kept: the greedy regex drops everything up to the
            // last slash, so a path ending «/x/BIO.udx» gives «BIO.udx».
            String file = block.getTemplate().getPath().replaceAll(".*/", "");
            String name = block.getTexts().get("NAME");
            // A block with a NAME text shows that name, otherwise its lines if it has any,
            // otherwise the file name alone. «BIO.udx [холестерин, глюкоза]» is the lines case.
            result.add(file + (name != null ? " " + name : block.getLines().isEmpty() ? "" : " " + block.getLines()));
        }
        return result;
    }

    private static List<String> positions(List<Block> page) {
        List<String> result = new ArrayList<>();
        for (Block block : page) {
            result.add(block.getX() + "," + block.getY());
        }
        return result;
    }

    /**
     * Runs the MainController code that opens a modal dialog, presses its button once it shows and
     * returns the preview the button opened.
     */
    private static PreviewManagerDialog printFrom(Runnable open, Class<? extends Window> type, String button)
            throws Exception {
        // invokeLater is used because the opening code blocks in its modal dialog. This thread
        // then polls every 50 ms, for up to 20 seconds, for a showing window of the given type.
        SwingUtilities.invokeLater(open);
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    // The button is pressed on the event thread, inside the dialog's modal loop,
                    // and openPreview returns the preview that press raised.
                    return onEdt(() -> {
                        button(w, button).doClick();
                        return openPreview();
                    });
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " did not show");
    }
}
