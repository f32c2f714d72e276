/*
 * Builds a table row for one card: creation date, exam type text, doctor short name, first and
 * second phase end dates, and then either the end date or "Не завершена" when the card has no end
 * date.
 */
package galretec.entity.forTable;

import galretec.entity.GalretecCard;

import java.util.List;

import ru.medsoftpro.util.table.TableRow;

import unnamed.GalretecUtils;

public class CardForTableSearch extends TableRow {

    private final Integer id;

    public CardForTableSearch(GalretecCard disp) {
        this.id = disp.getId();
        addToList(disp.getDateCreate());
        // A null profilac flag is treated as false and gives "Диспансеризация".
        if (isProfilac(disp)) {
            addToList("Проф. медосмотр");
        } else {
            addToList("Диспансеризация");
        }
        addToList(GalretecUtils.getDoctorShortNameOrEmpty(disp.getDoctor()));

        addToList(disp.getDateEndFirstPhase());
        addToList(disp.getDateEndSecondPhase());
        if (disp.getDateEnd() == null) {
            addToList("Не завершена");
        } else {
            addToList(disp.getDateEnd());
        }
    }

    private String getStringStep(Boolean b) {
        if (b == null) {
            return "";
        }
        if (b) {
            return "завершен";
        } else {
            return "";
        }
    }

    private boolean isProfilac(GalretecCard card) {
        return (card.getProfilac() != null) && card.getProfilac();
    }

    /**
     * Sets only the id and adds no cells.
     */
    public CardForTableSearch(Integer id) {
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
