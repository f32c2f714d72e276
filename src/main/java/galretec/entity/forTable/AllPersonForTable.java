/*
 * Builds one table row per person: full name, birth date, current age, address and district name,
 * followed by one cell for each year key in JournalColumns.yearColumns. setDisps first seeds every
 * year with an empty string and then labels years from the person's cards. Because of that
 * seeding, the year cells always match the year columns in count and order, even for a person with
 * no cards.
 */
package galretec.entity.forTable;

import galretec.entity.GalretecCard;
import galretec.entity.Person;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.medsoftpro.util.table.TableRow;

import unnamed.GalretecUtils;
import unnamed.DistrictCache;
import unnamed.JournalColumns;

public class AllPersonForTable extends TableRow {

    private final Integer id;
    /**
     * LinkedHashMap keeps the year keys in the order yearColumns yields them, which is the order
     * the constructor appends the year cells in.
     */
    private final Map<Integer, String> mapYear = new LinkedHashMap<>();
    /**
     * Suffix added to the label when a card has no end date.
     */
    public static final String NOT_COMPLETE = "*";

    public AllPersonForTable(Person person) {
        this.id = person.getId();
        addToList(GalretecUtils.formatFullName(person.getSurname(), person.getName(), person.getPatronymic()));
        addToList(person.getDateBirth());
        addToList(GalretecUtils.getAgeYears(person.getDateBirth(), new Date()));
        addToList(GalretecUtils.formatAddress(person));
        if (person.getDistrictCode() != null) {
            addToList(DistrictCache.getInstance().getDistrictName(person.getDistrictCode()));
        } else {
            addToList("");
        }
        // Must run after the fixed cells and before the loop below, which reads mapYear.
        setDisps(person);
        for (int year : mapYear.keySet()) {
            addToList(mapYear.get(year));
        }

    }

    private void setDisps(Person person) {
        for (int year : JournalColumns.yearColumns.keySet()) {
            mapYear.put(year, "");
        }
        // Cards are read in list order, so a later card for the same year overwrites the label set
        // by an earlier one.
        for (GalretecCard card : person.getListGalretecCard()) {
            if (card.getDeleted() != null && card.getDeleted()) {
                continue;
            }
            // A finished card is placed by its end date; for example, a non-profilac card ending
            // in a listed year gives "ДОГВН". An unfinished card is placed by its creation date
            // and gets the suffix, e.g. "ПМО*". Years not in yearColumns are ignored.
            if (card.getDateEnd() != null) {
                int year = GalretecUtils.getYearOrZero(card.getDateEnd());
                if (JournalColumns.yearColumns.containsKey(year)) {
                    if (isProfilac(card)) {
                        mapYear.put(year, "ПМО");
                    } else {
                        mapYear.put(year, "ДОГВН");
                    }

                }
            } else {
                int year = GalretecUtils.getYearOrZero(card.getDateCreate());
                if (JournalColumns.yearColumns.containsKey(year)) {
                    if (isProfilac(card)) {
                        mapYear.put(year, "ПМО" + NOT_COMPLETE);
                    } else {
                        mapYear.put(year, "ДОГВН" + NOT_COMPLETE);
                    }
                }
            }

        }
    }

    /**
     * A null flag counts as false.
     */
    private boolean isProfilac(GalretecCard card) {
        return (card.getProfilac() != null) && card.getProfilac();
    }

    @Override
    public Integer getId() {
        return id;
    }
}
