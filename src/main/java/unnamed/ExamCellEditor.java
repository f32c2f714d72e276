/*
 * A table cell editor for exam columns. It shows the cell text in an ExamTextField. When the
 * pencil button is pressed, it runs an ExamLauncher on the selected row, writes the row's new exam
 * text back into the editor and the table, and then notifies the observer passed to the
 * constructor.
 */
package unnamed;

import galretec.entity.FirstStep;
import galretec.entity.SecondStep;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.table.PanelWithTable;

/**
 * Class of ExamCellEditor
 * Edits the cell with exam launcher
 */
public class ExamCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final ExamTextField editorPanel = new ExamTextField();
    private final PanelWithTable panelTable;
    private int column;
    private final InterformListener observer;

    public ExamCellEditor(PanelWithTable panelTable, InterformListener observer) {
        this.panelTable = panelTable;
        this.observer = observer;
        // The editor listens to its own panel's button; the observer passed in is only told after
        // a launch has been handled.
        editorPanel.setObserver(new ExamActionListener());
    }

    /**
     * Observer when clicking on pencil button
     * Calls for first and second step exam 
     */
    class ExamActionListener implements InterformListener {

        public void action(Object o) {

            // With no selected row there is nothing to launch for, so the click is dropped and the
            // observer is not told.
            if (panelTable.getSelectedTableRow() == null) {
                return;
            }

            // The JTable's name decides whether the row is cast to FirstStep or SecondStep; a
            // table with any other name leaves the click without effect.
            if (panelTable.getTable().getName().equals("FIRSTSTEP")) {
                FirstStep firstStep = (FirstStep) panelTable.getSelectedTableRow();
                ExamLauncher examHandler = new ExamLauncher(firstStep);
                examHandler.startFirstStep();
                // The text is read after the launcher has run, so the editor and the refreshed row
                // show the result of this run.
                editorPanel.setText(firstStep.getExamText());
                panelTable.changeRowInTable(firstStep);
                observer.action(null);
            } else if (panelTable.getTable().getName().equals("SECONDSTEP")) {

                SecondStep secondStep = (SecondStep) panelTable.getSelectedTableRow();
                ExamLauncher examHandler = new ExamLauncher(secondStep);
                examHandler.startSecondStep();
                editorPanel.setText(secondStep.getExamText());
                panelTable.changeRowInTable(secondStep);
                observer.action(null);
            }
        }
    }

    /**
     * Gets an editor panel showing the cell value
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        this.column = column;

        // A null value and a value whose text is empty both end up as an empty field.
        if (value != null && !(value.toString().isEmpty())) {
            editorPanel.setText(value.toString());
        } else {
            editorPanel.setText("");
        }
        return editorPanel;
    }

    @Override
    public void fireEditingStopped() {
        // The override widens access from protected to public, so code holding this editor can end
        // an edit directly.
        super.fireEditingStopped();
    }

    @Override
    public Object getCellEditorValue() {
        return editorPanel.getText();
    }
}
