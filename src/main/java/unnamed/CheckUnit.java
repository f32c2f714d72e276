/*
 * Contract for a check panel that loads from a card, reports a message, preselects a level and
 * saves.
 */
package unnamed;

import galretec.entity.GalretecCard;

import javax.swing.JDialog;
import javax.swing.JPanel;

public interface CheckUnit
{

    boolean save();
    boolean load( GalretecCard galretecCard );
    String getMessage();
    void preselectLevel();
    void setParentDialog( JDialog parent );
    JPanel getPanel();
}
