/*
 * Table cell editor that shows a DatePanel, loads the cell's text as a date and writes the chosen
 * date back into the selected first-step or second-step row. The table name and the column decide
 * which field is set. The inner listener handles calendar picks at once, while typed text is
 * committed when the table asks for the editor value. Disease-table dates reach the outer listener
 * only as CellEditEvent objects. Both paths share the column stored when editing starts.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.FirstStep;
import galretec.entity.SecondStep;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelWithTable;

public class DateCellEditor extends AbstractCellEditor implements TableCellEditor {
  private final DatePanel dateField;
  private final PanelWithTable panel;
  private int column;
  private final InterformListener listener;


  public DateCellEditor(PanelWithTable panelTable, InterformListener observer) {
    dateField = new DatePanel();
    panel = panelTable;
    listener = observer;
    dateField.setListener(new DateEditorListener());
    // The main frame is passed as the window argument when the calendar is opened.
    dateField.setParentWindow(MainFrameHolder.getMainFrame());
  }


  class DateEditorListener implements InterformListener {

    @Override
    public void action(Object o) {
      // Runs after a calendar pick; with no selected row the pick is not forwarded.
      if (panel.getSelectedTableRow() != null) {
        if (panel.getTable().getName().equals("DISEASE")) {
          Disease disEntity = (Disease) panel.getSelectedTableRow();
          // A null argument means no date came back, so the event is flagged as holding no data.
          if (o == null) {
            listener.action(new CellEditEvent(disEntity, column, false, null));
          } else {
            listener.action(new CellEditEvent(disEntity, column, true, dateField.getSelectedDate()));
          }
        } else if (panel.getTable().getName().equals("FIRSTSTEP")) {
          FirstStep firstStep = (FirstStep) panel.getSelectedTableRow();
          if (column == 2) {
            firstStep.setStudyDate(dateField.getSelectedDate());
          } else if (column == 5) {
            firstStep.setStudyDateEarlier(dateField.getSelectedDate());
          }
          listener.action(120);
        } else if (panel.getTable().getName().equals("SECONDSTEP")) {
          SecondStep secondStep = (SecondStep) panel.getSelectedTableRow();
          if (column == 3) {
            secondStep.setStudyDate(dateField.getSelectedDate());
          } else if (column == 6) {
            secondStep.setStudyDateEarlier(dateField.getSelectedDate());
          }
          listener.action(null);
        } else {
          listener.action(null);
        }
      }
    }
  }


  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
    int row, int column) {
    this.column = column;
    // Null or empty cell text clears the field instead of parsing a date.
    if (value != null && !value.toString().isEmpty()) {
      dateField.setDate(SUtil.getStringDate(value.toString()));
    } else {
      dateField.setDateText("");
    }

    return dateField;
  }


  @Override
  public void fireEditingStopped() {
    super.fireEditingStopped();

  }


  @Override
  public Object getCellEditorValue() {
    // Unparseable text is handled like an emptied field: the row's date is cleared, a no-data
    // event is sent and null becomes the cell value.
    try {
      dateField.commitDate();
    } catch (ParseException ex) {
      applyDate(null);
      listener.action(new CellEditEvent(selectedDisease(), column, false, dateField.getSelectedDate()));
      return null;
    }

    // Text that is exactly the underscore-and-dot pattern is also treated as cleared.
    if (dateField.getDateText().equals("__.__.____")) {
      applyDate(null);
      listener.action(new CellEditEvent(selectedDisease(), column, false, dateField.getSelectedDate()));
      return null;
    }

    // For the disease table applyDate writes nothing, so a typed disease date is only returned as
    // the cell value.
    applyDate(dateField.getSelectedDate());
    return dateField.getSelectedDate();
  }


  private Disease selectedDisease() {
    // Gives the selected row only for the disease table, so events from other tables carry a null
    // disease.
    return panel.getSelectedTableRow() != null &&
      panel.getTable().getName().equals("DISEASE") ? (Disease) panel.getSelectedTableRow() : null;
  }


  private void applyDate(Date date) {
    // Columns without a mapping leave the row unchanged but still notify the listener; other
    // tables are neither written nor notified.
    if (panel.getSelectedTableRow() != null) {
      if (panel.getTable().getName().equals("FIRSTSTEP")) {
        FirstStep firstStep = (FirstStep) panel.getSelectedTableRow();
        if (column == 2) {
          firstStep.setStudyDate(date);
        } else if (column == 5) {
          firstStep.setStudyDateEarlier(date);
        }
        listener.action(120);

      } else if (panel.getTable().getName().equals("SECONDSTEP")) {
        SecondStep secondStep = (SecondStep) panel.getSelectedTableRow();

        if (column == 3) {
          secondStep.setStudyDate(date);
        } else if (column == 6) {
          secondStep.setStudyDateEarlier(date);
        }
        listener.action(null);
      }
    }
  }
}
