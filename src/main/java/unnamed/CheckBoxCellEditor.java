package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import ru.medsoftpro.util.table.PanelWithTable;

/**
 * Table cell editor that shows a CheckBoxPanel. For column 1 it also copies the state into the
 * selected row's PrintableRow.
 */
public class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final CheckBoxPanel checkBox = new CheckBoxPanel();
    private final PanelWithTable panelTable;
    private int column;

    public CheckBoxCellEditor(PanelWithTable panelTable) {
        this.panelTable = panelTable;
    }

    /**
     * Returns the check box component set to the cell's value and remembers
     * the edited column.
     *
     * @param table the <code>JTable</code> that is asking the editor to edit
     * @param value the value of the cell to be edited; <code>null</code> is
     * treated as unchecked
     * @param isSelected true if the cell is to be rendered with highlighting
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @return the component for editing
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        this.column = column;
        // A non-Boolean value throws ClassCastException on unboxing.
        if (value != null && (boolean) value) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        return checkBox;
    }

    /**
     * Widens the protected method to public so code outside the editor can end editing.
     */
    @Override
    public void fireEditingStopped() {
        super.fireEditingStopped();
    }

    /**
     * Returns the value contained in the editor.
     *
     * @return the value contained in the editor
     */
    @Override
    public Object getCellEditorValue() {
        // The row updated is the one currently selected in panelTable; the edited row index is not
        // used.
        if (panelTable.getSelectedTableRow() != null) {
            // The cast throws ClassCastException when the selected row is not a PrintableRow.
            PrintableRow blank = (PrintableRow) panelTable.getSelectedTableRow();
            if (column == 1) {
                blank.setPrint(checkBox.isChecked());
            }
        }
        return checkBox.isChecked();
    }
}
