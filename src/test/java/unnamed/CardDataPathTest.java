/*
 * Checks, on the embedded database, that saved cards and hospital settings come back through the
 * repository, query and statistics helpers. savePerson and saveCard build the records each test
 * needs. saveCard closes the repository session after the save, as the card editor does after its
 * own save.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galretec.entity.GalretecCard;
import galretec.entity.Person;
import galretec.entity.StringDataHospital;
import galretec.entity.forTable.GalretecForTable;
import org.junit.BeforeClass;
import org.junit.Test;
import ru.medsoftpro.util.table.TableRow;

/**
 * The data path the card jobs rest on, on the embedded database.
 */
public class CardDataPathTest {

    @BeforeClass
    public static void setUp() {
        // Runs once for the class, before any test reaches the repository.
        TestWorkFolder.init();
    }

    static Person savePerson(String surname, int birthYear, int sex) {
        Person person = new Person();
        person.setSurname(surname);
        person.setName("Иван");
        person.setPatronymic("Петрович");
        Calendar birth = Calendar.getInstance();
        birth.set(birthYear, Calendar.MARCH, 1);
        person.setDateBirth(birth.getTime());
        person.setSex(sex);
        PersonQueries.savePerson(person);
        return person;
    }

    /** A card made as GalretecPanel.addCard makes it. */
    static GalretecCard saveCard(Person person, Date created) {
        GalretecCard card = new GalretecCard();
        card.setPerson(person);
        card.setDateCreate(created);
        // Age is counted at the card's creation date rather than today, and isTargetAge turns that
        // age into the profilactic flag.
        int age = GalretecUtils.getAgeYears(person.getDateBirth(), created);
        card.setAge(age);
        card.setProfilac(GalretecUtils.isTargetAge(age));
        // The card gets its first-stage rows before it is saved, and the test later compares their
        // count on the reloaded card.
        CardStepCatalog.getInstance().fillFirstStages(card);
        GalretecRepository.saveCard(card);
        GalretecRepository.closeSession();
        return card;
    }

    @Test
    public void cardIsFoundByJournalQueryAndCounted() {
        Person person = savePerson("Сидоров", 1980, 0);
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, 15, 10, 0);
        GalretecCard card = saveCard(person, c.getTime());
        Calendar outside = Calendar.getInstance();
        outside.set(2024, Calendar.JULY, 2, 10, 0);
        // A second card, made in July, lies outside the May window below, so each count must find
        // only the first card.
        saveCard(savePerson("Петров", 1975, 0), outside.getTime());

        Calendar begin = Calendar.getInstance();
        // The window runs from the first of May at midnight to the last second of the 31st.
        begin.set(2024, Calendar.MAY, 1, 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.MAY, 31, 23, 59, 59);

        List<TableRow> rows = PersonQueries.executeQuery(GalretecRepository.listCardRows(begin.getTime(), end.getTime(), null));
        assertEquals(1, rows.size());
        assertEquals(card.getId(), ((GalretecForTable) rows.get(0)).getId());
        assertEquals(1, (int) GalretecRepository.countCards(begin.getTime(), end.getTime(), null));
        // With arguments 0 and 201, the statistics query must also count only the May card.
        assertEquals(1, (int) GalretecStatistics.countCardsByCreatedPeriodAndCase(begin.getTime(), end.getTime(), 0, 201));

        GalretecCard loaded = GalretecRepository.getCardById(card.getId());
        assertEquals("Сидоров", loaded.getPerson().getSurname());
        // Equal map sizes show that the first-stage rows were stored with the card and read back.
        assertEquals(card.getFirstStepMap().size(), loaded.getFirstStepMap().size());
    }

    @Test
    public void settingIsSavedAndReadBack() {
        // Before the save the key is absent, so the default comes back; after the save the stored
        // value replaces it.
        assertEquals("нет", GalretecRepository.getHospitalValue("CORPORATE_NAME", "нет"));
        StringDataHospital data = new StringDataHospital();
        data.setKey("CORPORATE_NAME");
        data.setValue("Поликлиника №1");
        GalretecRepository.saveHospitalData(data);
        GalretecRepository.closeSession();
        assertNotNull(GalretecRepository.findHospitalDataByKey("CORPORATE_NAME"));
        assertEquals("Поликлиника №1", GalretecRepository.getHospitalValue("CORPORATE_NAME", "нет"));
    }
}
