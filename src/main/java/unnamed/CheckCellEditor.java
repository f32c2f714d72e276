/*
 * Table cell editor that shows a CheckBoxPanel and writes its state into the entity of the panel's
 * selected row. The table's name picks the entity type and the column index picks the field.
 * getTableCellEditorComponent stores the column, which the click listener and getCellEditorValue
 * both read later, so an edit must start there first. Each click also notifies the outer listener,
 * so the form can react at once.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;
import galretec.entity.SecondStep;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.table.PanelWithTable;

public class CheckCellEditor extends AbstractCellEditor
  implements TableCellEditor {
  private final CheckBoxPanel checkPanel = new CheckBoxPanel();
  private final PanelWithTable panel;
  /**
   * Column of the cell being edited; overwritten each time an edit starts.
   */
  private int column;
  private final InterformListener listener;


  public CheckCellEditor(PanelWithTable panelTable, InterformListener observer) {
    panel = panelTable;
    listener = observer;
    checkPanel.setListener(new CheckEditorListener());
  }


  class CheckEditorListener implements InterformListener {

    @Override
    public void action(Object o) {
      // The table must have a name set, because equals is called on it.
      if (panel.getTable().getName().equals("DISEASE")) {
        if (panel.getSelectedTableRow() != null) {
          Disease disEntity = (Disease) panel.getSelectedTableRow();
          listener.action(new CellEditEvent(disEntity, column, checkPanel.isChecked(), null));
        }
      } else if (panel.getTable().getName().equals("RISK")) {
        listener.action(127);
      } else {
        // Tables other than disease and risk get an event with no disease attached.
        listener.action(new CellEditEvent(null, column, checkPanel.isChecked(), null));
      }
    }
  }


  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
    int row, int column) {
    this.column = column;
    // A null value shows an unchecked box; any non-null value must be a Boolean.
    if (value != null && (Boolean) value) {
      checkPanel.setChecked(true);
    } else {
      checkPanel.setChecked(false);
    }
    return checkPanel;
  }


  @Override
  public void fireEditingStopped() {
    super.fireEditingStopped();
  }


  @Override
  public Object getCellEditorValue() {
    // Writes go to the selected row, not to the row index given when editing began; with no
    // selection nothing is written, but the state is still returned. Example: on SECONDSTEP column
    // 5 with the box ticked, refusal becomes true and Boolean.TRUE is returned. A column with no
    // mapping changes nothing.
    if (panel.getSelectedTableRow() != null) {
      if (panel.getTable().getName().equals("FIRSTSTEP")) {
        FirstStep firstStep = (FirstStep) panel.getSelectedTableRow();
        if (column == 4) {
          firstStep.setRefusal(checkPanel.isChecked());
        } else if (column == 6) {
          firstStep.setDeviation(checkPanel.isChecked());
        }
      } else if (panel.getTable().getName().equals("SECONDSTEP")) {
        SecondStep secondStep = (SecondStep) panel.getSelectedTableRow();

        if (column == 2) {
          secondStep.setFirstStepIndication(checkPanel.isChecked());
        } else if (column == 5) {
          secondStep.setRefusal(checkPanel.isChecked());
        } else if (column == 7) {
          secondStep.setDeviation(checkPanel.isChecked());
        }
      } else if (panel.getTable().getName().equals("RISK")) {
        RiskFactor riskFactor = (RiskFactor) panel.getSelectedTableRow();
        if (column == 3) {
          riskFactor.setRevealed(checkPanel.isChecked());
        }
      } else if (panel.getTable().getName().equals("DISEASE")) {
        Disease disease = (Disease) panel.getSelectedTableRow();
        if (column == 3) {
          disease.setDetection(checkPanel.isChecked());
        } else if (column == 4) {
          disease.setDispensaryReg(checkPanel.isChecked());
        } else if (column == 5) {
          disease.setFirstTimeDetection(checkPanel.isChecked());
        } else if (column == 6) {
          disease.setFirstDispensaryReg(checkPanel.isChecked());
        }
      }
    }
    return checkPanel.isChecked();
  }
}
