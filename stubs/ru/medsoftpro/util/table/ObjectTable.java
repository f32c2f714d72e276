/*
 * Stand-in for the outside library ru.medsoftpro.util.table (not to be had), written from the
 * project's callers: the JTable that PanelWithTable.getTable() returns.
 */
package ru.medsoftpro.util.table;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ObjectTable extends JTable {

    public ObjectTable(ObjectTableModel model) {
        super(model);
        // Shows Date cells as dd.MM.yyyy until the project sets its own Object renderer.
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                if (value instanceof Date) {
                    setText(new SimpleDateFormat("dd.MM.yyyy").format((Date) value));
                } else {
                    super.setValue(value);
                }
            }
        });
    }

    public ObjectTableModel getObjectTableModel() {
        return (ObjectTableModel) getModel();
    }
}
