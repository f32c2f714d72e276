/*
 * Immutable record of one checkbox or date edit, holding the disease row, the column index,
 * whether the field holds data, and a date.
 */
package unnamed;

import galretec.entity.Disease;

import java.util.Date;

public class CellEditEvent {
  private final Disease disease;
  private final int column;
  /**
   * False when a date was cleared or failed to parse, or when the checkbox is unticked.
   */
  private final boolean dataInField;
  private final Date date;


  public CellEditEvent(Disease disease, int column, boolean dataInField, Date date) {
    this.disease = disease;
    this.column = column;
    this.dataInField = dataInField;
    this.date = date;
  }


  public Disease getDisease() {
    return disease;
  }


  public int getColumn() {
    return column;
  }


  public boolean isDataInField() {
    return dataInField;
  }
}
