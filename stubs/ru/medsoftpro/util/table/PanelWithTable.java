/*
 * Stand-in for the outside library ru.medsoftpro.util.table (not to be had), written from the
 * project's callers: a panel with a scrolled ObjectTable and row editing helpers. Rows passed in
 * are matched to the table's rows by getId(), since callers often pass a new wrapper object.
 */
package ru.medsoftpro.util.table;

import java.awt.BorderLayout;
import java.awt.Point;
import java.text.Collator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableRowSorter;

public class PanelWithTable extends JPanel {

    private static final Collator COLLATOR = Collator.getInstance();

    private final Set<Integer> editableColumns = new HashSet<>();
    private final Set<Point> editableCells = new HashSet<>();
    private final ObjectTable table;

    public PanelWithTable() {
        super(new BorderLayout());
        table = new ObjectTable(new ObjectTableModel(new String[0], editableColumns, editableCells));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Installs a new model with these columns; widths are preferred widths in column order. */
    public void createTableModel(String[] headers, Integer[] widths) {
        table.setModel(new ObjectTableModel(headers, editableColumns, editableCells));
        for (int i = 0; i < widths.length && i < table.getColumnCount(); i++) {
            if (widths[i] != null) {
                table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
            }
        }
    }

    public ObjectTable getTable() {
        return table;
    }

    /** Sorting by header click; cells are compared by value, not by their text only. */
    public void useDefaultSorter() {
        TableRowSorter<ObjectTableModel> sorter = new TableRowSorter<>(table.getObjectTableModel());
        for (int i = 0; i < table.getColumnCount(); i++) {
            sorter.setComparator(i, PanelWithTable::compareCells);
        }
        table.setRowSorter(sorter);
    }

    /** Replaces all rows; editable columns stay registered. */
    public void updateTable(List<? extends TableRow> rows) {
        ObjectTableModel model = table.getObjectTableModel();
        model.getList().clear();
        model.getList().addAll(rows);
        model.fireTableDataChanged();
    }

    /** Selected view row, or -1. */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /** Row object of the selection, or null. */
    public TableRow getSelectedTableRow() {
        int viewRow = table.getSelectedRow();
        if (viewRow < 0) {
            return null;
        }
        int modelRow = table.convertRowIndexToModel(viewRow);
        List<TableRow> rows = table.getObjectTableModel().getList();
        return modelRow < rows.size() ? rows.get(modelRow) : null;
    }

    public void insertToTableAndSelectNewRec(TableRow row) {
        ObjectTableModel model = table.getObjectTableModel();
        model.getList().add(row);
        int index = model.getList().size() - 1;
        model.fireTableRowsInserted(index, index);
        selectModelRow(index);
    }

    /** Puts row in place of the table row with the same id. */
    public void changeRowInTable(TableRow row) {
        int index = indexOf(row);
        if (index >= 0) {
            ObjectTableModel model = table.getObjectTableModel();
            model.getList().set(index, row);
            model.fireTableRowsUpdated(index, index);
        }
    }

    /** Removes the table row with the same id as row. */
    public void deleteFromTable(TableRow row) {
        int index = indexOf(row);
        if (index >= 0) {
            ObjectTableModel model = table.getObjectTableModel();
            model.getList().remove(index);
            model.fireTableRowsDeleted(index, index);
        }
    }

    /** The column is editable in every row. */
    public void addEditableColumn(int column) {
        editableColumns.add(column);
    }

    /** A single editable cell, by model row and column. */
    public void addEditableCell(int row, int column) {
        editableCells.add(new Point(column, row));
    }

    /** Model index of the row that is row itself or has its id, or -1. */
    int indexOf(TableRow row) {
        List<TableRow> rows = table.getObjectTableModel().getList();
        Integer id = row.getId();
        for (int i = 0; i < rows.size(); i++) {
            TableRow r = rows.get(i);
            if (r == row || (id != null && id.equals(r.getId()))) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the row at the model index and scrolls to it. */
    void selectModelRow(int modelIndex) {
        int viewRow = table.convertRowIndexToView(modelIndex);
        if (viewRow >= 0) {
            table.setRowSelectionInterval(viewRow, viewRow);
            table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
        }
    }

    /** Appends rows at the end (used by the gradually filled tables). */
    void appendRows(List<TableRow> rows) {
        if (rows.isEmpty()) {
            return;
        }
        ObjectTableModel model = table.getObjectTableModel();
        int first = model.getList().size();
        model.getList().addAll(rows);
        model.fireTableRowsInserted(first, model.getList().size() - 1);
    }

    /** Sorter comparator: dates, numbers and booleans by value, digit strings as numbers. */
    private static int compareCells(Object a, Object b) {
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        String sa = a.toString().trim();
        String sb = b.toString().trim();
        if (sa.matches("\\d{1,18}") && sb.matches("\\d{1,18}")) {
            return Long.compare(Long.parseLong(sa), Long.parseLong(sb));
        }
        return COLLATOR.compare(sa, sb);
    }
}
