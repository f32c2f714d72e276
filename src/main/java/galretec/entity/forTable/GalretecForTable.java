/*
 * Builds one table row for a card and also records two flags, profosmotr and complete, that
 * callers can query alongside the row. The cells run in this order: card number, type label,
 * creation date, the person's short name, birth date and address, doctor, district name, two
 * phase-done flags, completion as "true" or "false", and a correctness label. When the card has no
 * person, three empty strings take the place of the person cells.
 */
package galretec.entity.forTable;

import galretec.entity.GalretecCard;

import java.util.Date;
import java.util.List;

import ru.medsoftpro.util.table.TableRow;

import unnamed.GalretecUtils;
import unnamed.DistrictCache;

public class GalretecForTable extends TableRow {

    private final Integer id;
    public static final String LOGIC_RIGHT = "верно";
    public static final String LOGIC_WRONG = "ошибка";
    public static final String LOGIC_UNKNOWN = "???";
    /**
     * True only when getProfilac() is non-null and true.
     */
    private boolean profosmotr;
    private boolean complete;

    public GalretecForTable(GalretecCard disp) {
        this.id = disp.getId();
        addToList(disp.getNumberCard());
        // Example: profilac null and covid true gives "ДОГВН, CVD".
        addToList(getStringType(disp.getProfilac(), disp.getCovid()));

        if ((disp.getProfilac() != null) && disp.getProfilac()) {
            this.profosmotr = true;
        } else {
            this.profosmotr = false;
        }

        addToList(disp.getDateCreate());

        if (disp.getPerson() != null) {
            this.list.add(GalretecUtils.formatShortName(disp.getPerson().getSurname(), disp.getPerson().getName(), disp.getPerson().getPatronymic()));
            addToList(disp.getPerson().getDateBirth());
            addToList(GalretecUtils.formatAddress(disp.getPerson()));
        } else {
            // The three placeholders keep the following cells in the same columns as rows that
            // have a person.
            list.add("");
            list.add("");
            list.add("");
        }

        addToList(GalretecUtils.getDoctorShortNameOrEmpty(disp.getDoctor()));

        if (disp.getDistrictCode() != null) {
            addToList(DistrictCache.getInstance().getDistrictName(disp.getDistrictCode()));
        } else {
            addToList("");
        }

        // These cells hold only whether each phase end date is set, not the date itself.
        addToList(getBool(disp.getDateEndFirstPhase()));
        addToList(getBool(disp.getDateEndSecondPhase()));

        if (disp.getDateEnd() == null) {
            this.complete = false;
            // Stored as the text "true" or "false", not as a Boolean.
            addToList(Boolean.toString(false));
        } else {
            this.complete = true;
            addToList(Boolean.toString(true));
        }

        // Correctness is shown only for finished cards. An unfinished card gets an empty cell; a
        // finished card with a null correct flag gets "???"; otherwise it gets "верно" or
        // "ошибка".
        if (disp.getDateEnd() == null) {
            addToList("");
        } else if (disp.getCorrect() == null) {
            addToList(LOGIC_UNKNOWN);
        } else if (disp.getCorrect()) {
            addToList(LOGIC_RIGHT);
        } else {
            addToList(LOGIC_WRONG);
        }

    }

    private static boolean getBool(Date d) {
        if (d == null) {
            return false;
        } else {
            return true;
        }
    }

    private static String getStringType(Boolean b, Boolean covid) {
        StringBuilder sb = new StringBuilder();
        if ((b == null) || (b == false)) {
            sb.append("ДОГВН");
        } else {
            sb.append("ПМО");
        }
        if ((covid != null) && (covid == true)) {
            sb.append(", ").append("CVD");
        }
        return sb.toString();
    }

    public boolean isProfosmotr() {
        return profosmotr;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Sets only the id and adds no cells.
     */
    public GalretecForTable(Integer id) {
        this.id = id;
    }

    public List getList() {
        return list;
    }

    @Override
    public Integer getId() {
        return id;
    }
}
