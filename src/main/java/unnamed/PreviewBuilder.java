/*
 * Builds a multi-page print preview of referral blanks for one card. The constructor fills a map
 * from row key to blank template. preview turns the selected rows into report blocks, sorts them
 * by priority, and asks a page allocator for a page and offset for each block. It then hands the
 * pages to a preview dialog whose header is filled from the patient, hospital settings and current
 * user. Each block carries a (size, priority) tag: buildBlocks sets it, the comparator reads the
 * priority and the layout loop reads the size.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.GalretecCard;
import galretec.entity.Person;

import java.awt.Dialog;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.medsoftpro.report.PreviewManagerDialog;
import ru.medsoftpro.report.utilities.Block;
import ru.medsoftpro.report.utilities.Utils;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleThree;
import ru.medsoftpro.util.ToupleTwo;

public class PreviewBuilder {

    /**
     * Read once for the covid flag at construction, and again for the person and card number on
     * each preview.
     */
    private final GalretecCard card;
    /**
     * Recreated on every showPreview call that has blocks; preview starts it only when showPreview
     * returned true, so it is never started while unset.
     */
    private PreviewManagerDialog previewDialog;
    /**
     * Keys mapped to null name rows that have no blank to print.
     */
    private Map<String, BlankTemplate> printBlanks = new HashMap<String, BlankTemplate>();
    private Dialog parentDialog = null;

    public PreviewBuilder(Dialog parent, GalretecCard card) {

        this.card = card;
        parentDialog = parent;

        // A null covid flag counts as false, so only an explicit true registers the five extra
        // blanks.
        registerBlanks(card.getCovid() != null && card.getCovid());
    }

    public void preview(List<PrintableRow> listBlank) {
        // An empty selection shows a message and skips starting the dialog.
        if (showPreview(buildBlocks(listBlank))) {
            previewDialog.start();
        }
    }

    private boolean showPreview(List<Block> list) {

        if (list.isEmpty()) {
            SUtil.Msgbox(parentDialog, "Не выбрано ни одного направления");
            return false;
        }

        List<List<Block>> listPage = new ArrayList<List<Block>>();
        // Page 0 exists up front; later pages are appended only when the allocator returns an
        // index one past the last page.
        listPage.add(new ArrayList<Block>());

        PageAllocator blockLocator = new PageAllocator();

        for (Block block : list) {

            // tag holds (block size, priority)
            ToupleTwo<Integer, Integer> tag = (ToupleTwo<Integer, Integer>) block.getTag();

            // allocated position: (page index, x offset, y offset)
            ToupleThree<Integer, Integer, Integer> tt = blockLocator.allocate(tag.first);

            // Adds a 15-unit margin to both offsets the allocator returns.
            block.setX(15 + tt.second);
            block.setY(15 + tt.third);

            // Pages must be reached in order: an index equal to the page count opens a new page,
            // and a smaller index reuses an existing one.
            if (tt.first == listPage.size()) {
                listPage.add(new ArrayList<Block>());
            }

            listPage.get(tt.first).add(block);

        }

        previewDialog = new PreviewManagerDialog(parentDialog, listPage, Utils.ALBUM_ORIENTATION);

        Person p = card.getPerson();
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String namePatient = GalretecUtils.formatShortName(p.getSurname(), p.getName(),
                p.getPatronymic());
        if (p.getDateBirth() != null) {
            previewDialog.setText("SURNAME", namePatient + ", " + df.format(p.getDateBirth()) + " г.р.");
        } else {
            previewDialog.setText("SURNAME", namePatient);
        }
        previewDialog.setText("HOSPITAL", GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));
        previewDialog.setText("TYPE", GalretecRepository.getHospitalValue("CABINET_NAME", "Кабинет профилактики"));


        setTextField(previewDialog, "NUMBER", card.getNumberCard());
        setDateField(previewDialog, "DATE", new Date());

        CurrentDoctor doctor = CurrentDoctor.getInstance();
        // An admin user is printed literally as admin instead of going through the short-name
        // formatter.
        if (!doctor.getUser().getDoctorSurname().equals("admin")) {
            previewDialog.setText("OPERATOR", GalretecUtils.getDoctorShortName(doctor.getUser()));
        } else {
            previewDialog.setText("OPERATOR", "admin");
        }
        setupPreview(previewDialog);

        return true;
    }

    private List<Block> buildBlocks(List<PrintableRow> listBlank) {

        List<Block> list = new ArrayList<Block>();
        // Holds the one block shared by every BIO template, so cholesterol and glucose selected
        // together produce a single block with two lines.
        Block blockBio = null;

        for (PrintableRow blankForTable : listBlank) {
            if (blankForTable.isPrint()) {

                BlankTemplate printBlank = printBlanks.get(blankForTable.getKey());

                Block block = null;

                // all BIO blanks share one block, each adds a line
                if (printBlank.getBlankName().equals("BIO")) {
                    // Only the first BIO row creates a block. Later BIO rows leave block null and
                    // just add a line, so the shared block enters the list once.
                    if (blockBio == null) {
                        block = new Block(getBlankUrl(printBlank.getFileName()));
                        blockBio = block;
                    }
                    blockBio.addLine(printBlank.getBlankTitle());
                } else {
                    block = new Block(getBlankUrl(printBlank.getFileName()));
                    // Templates with a blank title, such as the blood count ones, get no NAME
                    // text.
                    if (!printBlank.getBlankTitle().trim().isEmpty()) {
                        block.addText("NAME", printBlank.getBlankTitle());
                    }
                }

                if (block != null) {
                    // The first BIO row's tag stands for all merged BIO lines.
                    block.setTag(new ToupleTwo<Integer, Integer>(printBlank.getBlockSize(), printBlank.getPriority()));
                    list.add(block);
                }

            }
        }

        // Collections.sort is stable, so blanks with equal priority, such as FLUR and EXCR both at
        // 4, keep their selection order.
        Collections.sort(list, new SecondTagComparator());

        return list;
    }

    public void setupPreview(PreviewManagerDialog previewManager) {
        previewManager.setNormScale();
        previewManager.getFrameTuning().setSize(1200, 700);
        previewManager.showBtnExportPdf(null);
        previewManager.showBtnPrintParam();
    }

    public void setDateField(PreviewManagerDialog previewManager, String fieldName, Date value) {
        if (value != null) {
            // A null value leaves the field untouched in the preview.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            previewManager.setText(fieldName, df.format(value));
        }
    }

    public void setTextField(PreviewManagerDialog previewManager, String fieldName, String value) {
        if (value != null) {
            previewManager.setText(fieldName, value);
        }
    }

    private void registerBlanks(boolean covid) {

        // Every current template uses block size 1. Priorities run from 1 for the BIO and blood
        // count blanks up to 6 for EGDS, which fixes their order in the preview.
        putBlank("Опрос", null);
        putBlank("Антропометрия", null);
        putBlank("АД", null);
        putBlank("Холестерин", new BlankTemplate("BIO", "BIO.udx", Integer.valueOf(1), "холестерин", Integer.valueOf(1)));
        putBlank("Глюкоза", new BlankTemplate("BIO", "BIO.udx", Integer.valueOf(1), "глюкоза", Integer.valueOf(1)));
        putBlank("Относительный СС риск", null);
        putBlank("Абсолютный СС риск", null);

        putBlank("Флюорография", new BlankTemplate("FLUR",    "un_aver.udx", Integer.valueOf(1), "Направление на флюорографию", Integer.valueOf(4)));
        putBlank("ЭКГ",          new BlankTemplate("EKG",     "un_aver.udx", Integer.valueOf(1), "Направление на электрокардиографию", Integer.valueOf(2)));

        putBlank("Внутриглазное давление", null);
        putBlank("Осмотр акушеркой", null);
        putBlank("Прием терапевта профосмотр", null);

        putBlank("ОАК", new BlankTemplate("KAK_3", "KAK_3.udx", Integer.valueOf(1), "", Integer.valueOf(1)));
        putBlank("Краткое консультирование", null);

        putBlank("Кал",    new BlankTemplate("EXCR",  "un_aver.udx", Integer.valueOf(1), "Кал на скрытую кровь", Integer.valueOf(4)));
        putBlank("ПСА",    new BlankTemplate("PSA",   "un_aver.udx", Integer.valueOf(1), "Направление на определение простатспецифического антигена (ПСА) в крови", Integer.valueOf(5)));
        // Reuses blank name FLUR, but only the BIO name is merged in buildBlocks, so this still
        // gets its own block.
        putBlank("Маммография",   new BlankTemplate("FLUR",    "un_aver.udx", Integer.valueOf(1), "Направление на маммографию", Integer.valueOf(4)));
        putBlank("Мазок с шейки матки",   new BlankTemplate("CERVIX", "un_aver.udx", Integer.valueOf(1), "Направление на взятие мазка с шейки матки", Integer.valueOf(5)));

        putBlank("Акушер-гинеколог", null);
        putBlank("ЭГДС",          new BlankTemplate("EGDS", "un_aver.udx", Integer.valueOf(1), "Направление на эзофагогастродуоденоскопию", Integer.valueOf(6)));

        putBlank("Прием терапевта", null);

        // These five templates are registered only for covid cards; the other cards have no entry
        // for their keys.
        if (covid) {
            putBlank("Спирометрия 2", new BlankTemplate("SPIR", "un_aver.udx", Integer.valueOf(1), "Направление на спирометрию", Integer.valueOf(4)));
            putBlank("Рентгенография 2", new BlankTemplate("RGR", "un_aver.udx", Integer.valueOf(1), "Направление на рентгенографию легких", Integer.valueOf(4)));
            putBlank("ОАК 2", new BlankTemplate("KAK", "KAK.udx", Integer.valueOf(1), "", Integer.valueOf(1)));
            putBlank("Биохимия крови", new BlankTemplate("BIO_CVD", "BIO_CVD.udx", Integer.valueOf(1), "", Integer.valueOf(1)));
            putBlank("Уровень Д-димера", new BlankTemplate("DDIMER", "un_aver.udx", Integer.valueOf(1), "Концентрация Д-димера в крови", Integer.valueOf(4)));
        }

    }

    private void putBlank(String nameKey, BlankTemplate blank) {

        printBlanks.put(nameKey, blank);
    }

    private URL getBlankUrl(String fileName) {
        // Resolved on the classpath; a file absent there yields a null URL, which is handed to
        // Block as is.
        return getClass().getResource("/resources/blanks/" + fileName);
    }

    /**
     * Orders blocks by ascending priority, the second element of the tag; block size plays no
     * part.
     */
    class SecondTagComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            Object object1 = (((Block) o1).getTag());
            Object object2 = (((Block) o2).getTag());

            ToupleTwo<Integer, Integer> tt1 = (ToupleTwo<Integer, Integer>) object1;
            ToupleTwo<Integer, Integer> tt2 = (ToupleTwo<Integer, Integer>) object2;

            if (tt1.second > tt2.second) {
                return 1;
            } else if (tt1.second < tt2.second) {
                return -1;
            }
            return 0;
        }
    }

}
