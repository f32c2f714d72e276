package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.table.PanelWithTable;

/**
 * Sets up the First Step, Second Step, Disease and Risk tables:
 * editable cells, column widths, cell editors etc.
 */
public class ExaminationTables {

    /**
     * The four panels are fixed at construction. Setup, loading and every later edit work on these
     * same instances.
     */
    private final PanelWithTable firstStepTable;
    private final PanelWithTable secondStepTable;
    private final PanelWithTable diseaseTable;
    private final PanelWithTable riskTable;

    /**
     * creates ExaminationTables from the panels holding the tables
     * @param tableFirstStep    first step table panel
     * @param tableSecondStep   second step table panel
     * @param tableDiseases     disease table panel
     * @param tableRisk         risk table panel
     */
    public ExaminationTables(PanelWithTable tableFirstStep,
            PanelWithTable tableSecondStep, PanelWithTable tableDiseases, PanelWithTable tableRisk) {

        this.firstStepTable = tableFirstStep;
        this.secondStepTable = tableSecondStep;
        this.diseaseTable = tableDiseases;
        this.riskTable = tableRisk;
    }

    /**
     * Sets up the tables per default setup, required setting up
     * columns widht, editable cells and renderers
     * @param renderer  default renderer for all the tables
     */
    public void setupTables(TableCellRenderer renderer) {
        // first step table
        firstStepTable.createTableModel(
                new String[]{"Исследования", "№", "<html>Дата<br>проведения</html>", "Результат",
                            "Отказ", "<html>Проведено<br>ранее</html>", "<html>Выявл.<br>откл.</html>"
                },
                new Integer[]{523, 25, 95, 145, 50, 95, 50});

        // Set the column widths
        setColumnWidth(firstStepTable, 1, 25);
        setColumnWidth(firstStepTable, 2, 95);
        setColumnWidth(firstStepTable, 4, 50);
        setColumnWidth(firstStepTable, 5, 95);
        setColumnWidth(firstStepTable, 6, 50);

        // Custom background renderer for each cell
        firstStepTable.getTable().setDefaultRenderer(
                Object.class, renderer);

        // Header and row heights
        setupHeader(firstStepTable.getTable());

        // Setup table name
        firstStepTable.getTable().setName("FIRSTSTEP");

        // ////////// SECOND STEP TABLE /////////////////
        secondStepTable.createTableModel(
                new String[]{"Исследования", "№", "<html>На<br>I этапе</html>",
                            "<html>Дата<br>проведения</html>", "Результат", "Отказ", "<html>Проведено<br>ранее</html>", "<html>Выявл.<br>откл.</html>"
                },
                new Integer[]{428, 25, 50, 95, 145, 50, 95, 50});

        // Custom background renderer for each cell
        secondStepTable.getTable().setDefaultRenderer(
                Object.class, renderer);

        // Header and row heights
        setupHeader(secondStepTable.getTable());

        // Setup table name
        secondStepTable.getTable().setName("SECONDSTEP");

        // Awailable editable cells
        secondStepTable.addEditableColumn(2);
        // Columns 2 to 7 are editable in every row. Columns 0 and 1 stay read-only.
        secondStepTable.addEditableColumn(3);
        secondStepTable.addEditableColumn(4);
        secondStepTable.addEditableColumn(5);
        secondStepTable.addEditableColumn(6);
        secondStepTable.addEditableColumn(7);

        // Set the column widths
        setColumnWidth(secondStepTable, 1, 25);
        // Column 4 (result) is not pinned, so it shares the free width with column 0.
        setColumnWidth(secondStepTable, 2, 50);
        setColumnWidth(secondStepTable, 3, 95);
        setColumnWidth(secondStepTable, 5, 50);
        setColumnWidth(secondStepTable, 6, 95);
        setColumnWidth(secondStepTable, 7, 50);



        // ////////// DISEASE TABLE /////////////////
        diseaseTable.createTableModel(
                new String[]{"Наименование классов и отдельных заболеваний", "№",
                            "<html>Код<br>МКБ-10</html>", "<html>Выявлено<br>заболевание</html>",
                            "<html>Установлено<br>Д-набл.</html>", "<html>Впервые<br>выявлено</html>",
                            "<html>Д-набл.<br>впервые</html>"
                },
                new Integer[]{468, 45, 50, 80, 80, 80, 80});

        // Custom Renderer
        diseaseTable.getTable().setDefaultRenderer(
                Object.class, renderer);

        // Header and row heights
        setupHeader(diseaseTable.getTable());

        // Setup table name
        diseaseTable.getTable().setName("DISEASE");


        // Awailable editable cells
        diseaseTable.addEditableColumn(3);
        // These are the same four column indices (3 to 6) that setParentDiseases and
        // setSubDiseases switch on.
        diseaseTable.addEditableColumn(4);
        diseaseTable.addEditableColumn(5);
        diseaseTable.addEditableColumn(6);

        setColumnWidth(diseaseTable, 1, 45);
        setColumnWidth(diseaseTable, 2, 59);
        setColumnWidth(diseaseTable, 3, 80);
        setColumnWidth(diseaseTable, 4, 80);
        setColumnWidth(diseaseTable, 5, 80);
        setColumnWidth(diseaseTable, 6, 80);


        // ////////// RISK TABLE /////////////////
        riskTable.createTableModel(
                new String[]{"Наименование фактора риска, другого патологического состояния и заболевания", "№",
                            "<html>Код<br>МКБ-10</html>", "<html>Выявлен<br>фактор риска</html>"
                },
                new Integer[]{818, 45, 59, 80});

        riskTable.getTable().setDefaultRenderer(
                Object.class, renderer);

        // Header and row heights
        setupHeader(riskTable.getTable());

        // Setup table name
        riskTable.getTable().setName("RISK");

        // Only column 3 is editable here; its CheckCellEditor is set by TableLoadWorker.
        riskTable.addEditableColumn(3);

        // Set the column widths
        setColumnWidth(riskTable, 1, 45);
        setColumnWidth(riskTable, 2, 59);
        setColumnWidth(riskTable, 3, 80);

    }

    /**
     * Sets column width to param panelTable
     *
     * @param panelTable    table for setting width
     * @param column        number of column is required
     * @param width         the width of that column
     */
    private void setColumnWidth(PanelWithTable panelTable, int column, int width) {
        // Max and min are set to the same value, which fixes the column at that width so it cannot
        // be resized. Columns never passed here, such as column 0, take up the remaining width.
        panelTable.getTable().getColumnModel().getColumn(column).setMaxWidth(width);
        panelTable.getTable().getColumnModel().getColumn(column).setMinWidth(width);
    }

    /**
     * Adjusts the height of a table header, adjust the row height
     *
     * @param table
     */
    private void setupHeader(JTable table) {
        // A header height of 38 leaves room for the two-line <html>...<br>... titles. The width is
        // whatever the header has at call time.
        int width = table.getTableHeader().getWidth();
        table.getTableHeader().setPreferredSize(new Dimension(width, 38));
        table.setRowHeight(20);
    }

    /**
     * loads galretecCard to the table
     *
     * @param card                  loading card
     * @param editObserver          observer for cellTableEdit
     * @param textFieldEditObserver observer for textFieldEdit
     */
    public void loadCard(GalretecCard card, InterformListener editObserver, InterformListener textFieldEditObserver) {
        // Card rules are applied before the rows are built, so the first and second step rows
        // reflect them. addEditableCells must follow updateTable because it walks the freshly
        // loaded first-step list. Disease and risk rows and all cell editors are filled afterwards
        // by the worker.
        CellFactory manager = new CellFactory();
        manager.applyCardRules(card);
        CardRowsBuilder subTable = new CardRowsBuilder(card);
        firstStepTable.updateTable(subTable.buildFirstStepRows());
        secondStepTable.updateTable(subTable.buildSecondStepRows());
        addEditableCells();
        TableLoadWorker worker = new TableLoadWorker(card, subTable, editObserver, textFieldEditObserver);
        // The worker is started before the wait dialog is shown. done() disposes the dialog
        // whether loading succeeds or fails.
        worker.execute();
        worker.showWaitDialog();

    }

    /**
     * Worker for setting the card up
     * Loads the card with waitDialog
     *
     */
    class TableLoadWorker extends SwingWorker {

        private final InterformListener editObserver;
        private final InterformListener textFieldEditObserver;
        private final CardRowsBuilder subTable;
        private final GalretecCard card;
        /**
         * Each worker creates its own wait dialog, so every load gets a fresh one.
         */
        private final WaitDialog waitDialog = new WaitDialog(MainFrameHolder.getMainFrame());

        /**
         * Shows waitDialog
         */
        public void showWaitDialog() {
            waitDialog.setVisible(true);
        }

        /**
         * Creates a WorkerObject with the basic parameters
         */
        public TableLoadWorker(GalretecCard card, CardRowsBuilder subTable,
                InterformListener editObserver, InterformListener textFieldEditObserver) {
            this.editObserver = editObserver;
            this.textFieldEditObserver = textFieldEditObserver;
            this.subTable = subTable;
            this.card = card;
        }

        /**
         * Applies the card rules, fills the disease and risk tables
         * and sets the cell editors of all the tables
         */
        protected Integer loadTables() throws Exception {
            // Sex rules are applied in this later pass, after loadCard has already shown the first
            // and second step rows.
            CellFactory manager = new CellFactory();
            manager.applySexRules(card);
            // stopCellEditing casts each column's editor to exactly the type set here. Changing a
            // column or editor type here needs the same change there, or its cast throws
            // ClassCastException.
            setCellEditor2(firstStepTable, 2, new DateCellEditor(firstStepTable, editObserver));
            setCellEditor2(firstStepTable, 3, new ExamCellEditor(firstStepTable, textFieldEditObserver));
            setCellEditor2(firstStepTable, 4, new CheckCellEditor(firstStepTable, editObserver));
            setCellEditor2(firstStepTable, 5, new DateCellEditor(firstStepTable, editObserver));
            setCellEditor2(firstStepTable, 6, new CheckCellEditor(firstStepTable, editObserver));
            diseaseTable.updateTable(subTable.buildDiseaseRows());
            riskTable.updateTable(subTable.buildRiskRows());
            setCellEditor2(secondStepTable, 2, new CheckCellEditor(secondStepTable, editObserver));
            setCellEditor2(secondStepTable, 3, new DateCellEditor(secondStepTable, editObserver));
            setCellEditor2(secondStepTable, 4, new ExamCellEditor(secondStepTable, textFieldEditObserver));
            setCellEditor2(secondStepTable, 5, new CheckCellEditor(secondStepTable, editObserver));
            setCellEditor2(secondStepTable, 6, new DateCellEditor(secondStepTable, editObserver));
            setCellEditor2(secondStepTable, 7, new CheckCellEditor(secondStepTable, editObserver));
            setCellEditor2(diseaseTable, 3, new CheckCellEditor(diseaseTable, editObserver));
            setCellEditor2(diseaseTable, 4, new CheckCellEditor(diseaseTable, editObserver));
            setCellEditor2(diseaseTable, 5, new CheckCellEditor(diseaseTable, editObserver));
            setCellEditor2(diseaseTable, 6, new CheckCellEditor(diseaseTable, editObserver));
            setCellEditor2(riskTable, 3, new CheckCellEditor(riskTable, editObserver));
            // The return value only marks completion.
            return 0;
        }

        @Override
        protected void done() {
            // The table models and editors are Swing state, so loadTables runs here, on the event
            // thread. A failure is printed and the dialog is still disposed.
            try {
                get();
                loadTables();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            } catch (InterruptedException e) {
                e.getCause().printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after both success and failure, so the wait dialog never stays open once
            // loading ends.
            waitDialog.dispose();
        }

        @Override
        protected Object doInBackground() throws Exception {
            return 0;
        }
    }

    /**
     * Sets the cell editor of the given column
     */
    private void setCellEditor2(PanelWithTable panelTable, int column,
            TableCellEditor editor) {
        // This replaces any editor already on the column. The index is a position in the column
        // model.
        panelTable.getTable().getColumnModel().getColumn(column).setCellEditor(editor);
    }
    /**
     * Editable cells. Rows will be editable on each colummn added 
     */
    public void addEditableCells() {
        // Only the first-step table is made editable cell by cell: five cells (columns 2 to 6) per
        // row of the current list. The counter mirrors the list index. It must run after
        // updateTable so the count matches the loaded rows.
        int row = 0;
        for (Object obj : firstStepTable.getTable().getObjectTableModel().getList()) {
            firstStepTable.addEditableCell(row, 2);
            firstStepTable.addEditableCell(row, 3);
            firstStepTable.addEditableCell(row, 4);
            firstStepTable.addEditableCell(row, 5);
            firstStepTable.addEditableCell(row, 6);
            row++;
        }
    }

    /**
     * Stops cell editing on each column
     */
    public void stopCellEditing() {
        ((DateCellEditor) firstStepTable.getTable().getColumnModel().getColumn(2).getCellEditor()).fireEditingStopped();
        ((ExamCellEditor) firstStepTable.getTable().getColumnModel().getColumn(3).getCellEditor()).fireEditingStopped();
        ((CheckCellEditor) firstStepTable.getTable().getColumnModel().getColumn(4).getCellEditor()).fireEditingStopped();
        ((DateCellEditor) firstStepTable.getTable().getColumnModel().getColumn(5).getCellEditor()).fireEditingStopped();
        ((CheckCellEditor) firstStepTable.getTable().getColumnModel().getColumn(6).getCellEditor()).fireEditingStopped();

        ((CheckCellEditor) secondStepTable.getTable().getColumnModel().getColumn(2).getCellEditor()).fireEditingStopped();
        ((DateCellEditor) secondStepTable.getTable().getColumnModel().getColumn(3).getCellEditor()).fireEditingStopped();
        ((ExamCellEditor) secondStepTable.getTable().getColumnModel().getColumn(4).getCellEditor()).fireEditingStopped();
        ((CheckCellEditor) secondStepTable.getTable().getColumnModel().getColumn(5).getCellEditor()).fireEditingStopped();
        ((DateCellEditor) secondStepTable.getTable().getColumnModel().getColumn(6).getCellEditor()).fireEditingStopped();
        ((CheckCellEditor) secondStepTable.getTable().getColumnModel().getColumn(7).getCellEditor()).fireEditingStopped();

        ((CheckCellEditor) diseaseTable.getTable().getColumnModel().getColumn(3).getCellEditor()).fireEditingStopped();
        ((CheckCellEditor) diseaseTable.getTable().getColumnModel().getColumn(4).getCellEditor()).fireEditingStopped();
        ((CheckCellEditor) diseaseTable.getTable().getColumnModel().getColumn(5).getCellEditor()).fireEditingStopped();
        ((CheckCellEditor) diseaseTable.getTable().getColumnModel().getColumn(6).getCellEditor()).fireEditingStopped();

        ((CheckCellEditor) riskTable.getTable().getColumnModel().getColumn(3).getCellEditor()).fireEditingStopped();


    }

    /**
     * When parent disease on diseaseTable gets any changes,
     * all the parents cell that meets the dependencies are also edited.
     *
     * @param card      contains diseases
     * @param changer   cellTableEditEvent with observer
     */
    public void setParentDiseases(GalretecCard card, CellEditEvent changer) {
        // Propagation is on unless AUTO_PARENT holds something other than "true"; an unset value
        // counts as "true".
        if (!GalretecRepository.getHospitalValue("AUTO_PARENT", "true").equals("true")) {
            return;
        }
        // This walks up the ancestors, setting the same flag to true on each and redrawing its
        // row. It ends only when a parent key has no entry in the disease map. A column outside 3
        // to 6 sets no flag but still redraws every ancestor.
        Disease parentDisease = card.getDiseaseMap().get(changer.getDisease().getParentDisease());
        while (parentDisease != null) {
            switch (changer.getColumn()) {
                case 3:
                    parentDisease.setDetection(true);
                    break;
                case 4:
                    parentDisease.setDispensaryReg(true);
                    break;
                case 5:
                    parentDisease.setFirstTimeDetection(true);
                    break;
                case 6:
                    parentDisease.setFirstDispensaryReg(true);
                    break;
            }
            diseaseTable.changeRowInTable(parentDisease);
            parentDisease = card.getDiseaseMap().get(parentDisease.getParentDisease());
        }
    }

    /**
     * Resets the flags of the sub diseases (two levels down) when editing parent in the diseaseMap.
     */
    public void setSubDiseases(GalretecCard card, CellEditEvent changer) {
        // This uses the same AUTO_PARENT gate as setParentDiseases.
        if (!GalretecRepository.getHospitalValue("AUTO_PARENT", "true").equals("true")) {
            return;
        }
        List<Disease> listSubDisease;
        // Only children and grandchildren are cleared; deeper descendants keep their flags.
        listSubDisease = findChildren(card, changer.getDisease().getEntityKey());
        // With no children there are no grandchildren either, so nothing below needs resetting.
        if (listSubDisease.isEmpty()) {
            return;
        }
        resetFlags(listSubDisease, changer.getColumn());
        for (Disease subDisease : listSubDisease) {
            List<Disease> listSubSubDisease;
            listSubSubDisease = findChildren(card, subDisease.getEntityKey());
            resetFlags(listSubSubDisease, changer.getColumn());
        }
    }

    /**
     * Finds sub diseases on diseaseMap and returns as list.
     */
    private List<Disease> findChildren(GalretecCard card, String parentKey) {

        List<Disease> list = new ArrayList<Disease>();
        // This scans the whole map on each call, so every entry needs a non-null parent key for
        // equals. Result order follows the map's key order.
        for (Object obj : card.getDiseaseMap().keySet()) {
            if (card.getDiseaseMap().get((String) obj).getParentDisease().equals(parentKey)) {
                list.add(card.getDiseaseMap().get((String) obj));
            }
        }
        return list;
    }

    /**
     * Gets the list of subDiseases as param and edits the dependencies
     *
     * @return an empty list
     */
    private List<Disease> resetFlags(List<Disease> listSubDisease, int column) {
        List<Disease> list = new ArrayList<Disease>();
        // Columns 3 to 6 map to the four disease flags. Any other column clears nothing, but the
        // row is still redrawn.
        for (Disease subDisease : listSubDisease) {
            switch (column) {
                case 3:
                    subDisease.setDetection(false);
                    break;
                case 4:
                    subDisease.setDispensaryReg(false);
                    break;
                case 5:
                    subDisease.setFirstTimeDetection(false);
                    break;
                case 6:
                    subDisease.setFirstDispensaryReg(false);
                    break;
            }
            diseaseTable.changeRowInTable(subDisease);
        }
        return list;
    }
}
