/*
 * Contract for a modal consultation form: show it, then read the results.
 */
package unnamed;

import java.util.Date;

public interface ConsultationView {

    String getComment();

    String getResultText();

    Date getDate();

    boolean isConfirmed();

    void show(String stringPanel, Date date, String titleName);

}
