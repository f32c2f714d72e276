/*
 * Stand-in for the outside library ru.medsoftpro.util.table (not to be had), written from the
 * project's callers: a table model over a list of TableRow objects.
 */
package ru.medsoftpro.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {

    private final String[] headers;
    private final List<TableRow> rows = new ArrayList<>();
    // Owned by the panel, so they outlive a model replaced by createTableModel.
    private final Set<Integer> editableColumns;
    private final Set<Point> editableCells;

    ObjectTableModel(String[] headers, Set<Integer> editableColumns, Set<Point> editableCells) {
        this.headers = headers.clone();
        this.editableColumns = editableColumns;
        this.editableCells = editableCells;
    }

    /** The live rows in model order. */
    public List<TableRow> getList() {
        return rows;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    /** Always Object, so the renderers the project registers for Object.class are used. */
    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getColumnValue(column);
    }

    /** Editors update the row objects themselves, so setValueAt stays the inherited no-op. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return editableColumns.contains(column) || editableCells.contains(new Point(column, row));
    }
}
