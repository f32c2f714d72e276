/*
 * Check panel that flags a SCORE cardiovascular risk of 5% or more when no risk level is stored
 * for it on the card. The static isApplicable picks the relative or absolute first-step entry by
 * their blocked flags, parses its RISK value and leaves the choice, the score and the stored level
 * in static fields. load calls it and then fills the labels and combo from those fields.
 * preselectLevel turns the score into a combo index, and save writes the picked index back to
 * whichever field the last isApplicable call chose.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ru.medsoftpro.util.SUtil;

public class CardioRiskPanel extends javax.swing.JPanel implements CheckUnit
{
    private GalretecCard card;
    private JDialog parentDialog;
    private String message;
    /**
     * These static fields are shared by every instance. isApplicable writes them; load,
     * preselectLevel and save read them, so the most recent isApplicable call on any card decides
     * their values.
     */
    private static String riskValue;
    private static Integer relCorRisk = 0;
    private static boolean relative;
    private static double  riskScore;
    
    
    public CardioRiskPanel()
    {
        initComponents();
    }

    @Override
    public boolean load( GalretecCard galretecCard )
    {
        if ( galretecCard == null )
            return false;
        card = galretecCard;
        
        if ( isApplicable( galretecCard ) )
        {
            // Guards the unboxing in setSelectedIndex below, because isApplicable can leave the
            // stored level null.
            if ( relCorRisk == null ) relCorRisk = 0;
            // isApplicable returns true only for a score of at least 5, so one of these two
            // branches always sets message before it is shown.
            if ( relative && riskScore >= 5 )
            {
                message = "SCORE " + riskValue + "%, но" 
                        + " относительный суммарный сердечно-сосудистый риск не выбран";
                descriptionLabel.setText( "<html>14. Относительный суммарный сердечно-сосудистый риск по шкале SCORE<html>" );
            }
            else if ( !relative && riskScore >= 5 )
            {
                message = "SCORE " + riskValue + "%, но" 
                        +  " абсолютный суммарный сердечно-сосудистый риск не выбран";
                descriptionLabel.setText( "<html>15. Абсолютный суммарный сердечно-сосудистый риск по шкале SCORE<html>" );
            }
            levelCombo.setSelectedIndex( relCorRisk );
            messageLabel.setText( "<html>" + message + "<html>" );
            return true;
        }
        return false;
    }

    /**
     * Reads the blocked flag of each entry and treats null as false. A blocked relative entry
     * selects absolute; otherwise a blocked absolute entry selects relative. If neither is
     * blocked, it returns false and leaves every static field unchanged. The card's first-step map
     * must hold both entries.
     */
    public static boolean isApplicable( GalretecCard card )
    {
        if ( ( (FirstStep) card.getFirstStepMap().get( "Относительный СС риск" ) ).getBlocked() == null 
                || !( (FirstStep) card.getFirstStepMap().get( "Относительный СС риск" ) ).getBlocked() )
        {
            if ( ( (FirstStep) card.getFirstStepMap().get( "Абсолютный СС риск" ) ).getBlocked() == null 
                    || !( (FirstStep) card.getFirstStepMap().get( "Абсолютный СС риск" ) ).getBlocked() )
            {
                return false;
            }
            else
            {
                relative = true;
            }
        }
        else
        {
            relative = false;
        }

        if ( relative )
        {
            String sum = ( (FirstStep) card.getFirstStepMap().get( "Относительный СС риск" ) ).getExamPanel();
            riskValue = FormSerializer.getField( "RISK", sum );
            relCorRisk = card.getRelCorRisk();
        }
        else
        {
            String sum = ( (FirstStep) card.getFirstStepMap().get( "Абсолютный СС риск" ) ).getExamPanel();
            riskValue = FormSerializer.getField( "RISK", sum );
            relCorRisk = card.getAbsCorRisk();
        }
        // A missing or non-numeric RISK value returns before parseDouble, and riskScore then keeps
        // its previous value.
        if ( riskValue == null || !SUtil.isDouble( riskValue ) )
            return false;

        riskScore = Double.parseDouble( riskValue );
        // Stored levels null, -1 and 0 all mean nothing has been chosen. For example, RISK "6.2"
        // with a stored 0 gives true, while "6.2" with a stored 1, or "4.9" with any level, gives
        // false.
        if ( riskScore >= 5 && ( ( relCorRisk == null || ( relCorRisk == -1 ) )  
                               || relCorRisk == 0 ) )
        {
            return true;
        }
        return false;
    }
    
    @Override
    public String getMessage()
    {
        return message;
    }

    @Override
    public void setParentDialog( JDialog parent )
    {
        parentDialog = parent;
    }

    @Override
    public JPanel getPanel()
    {
        return this;
    }

    @Override
    public void preselectLevel()
    {
        // For example, a score of 7 picks index 1 and a score of 12 picks index 2. Below 5 the
        // combo is left as it is.
        if ( riskScore >= 5 && riskScore < 10 )
            levelCombo.setSelectedIndex( 1 );
        else if ( riskScore >= 10 )
            levelCombo.setSelectedIndex( 2 );
    }

    @Override
    public boolean save()
    {
        // Index 0 is the blank item and -1 means no selection; either one leaves the card
        // untouched.
        if ( levelCombo.getSelectedIndex() == -1 || levelCombo.getSelectedIndex() == 0 )
            return false;
        if ( relative )
            card.setRelCorRisk( levelCombo.getSelectedIndex() );
        else
            card.setAbsCorRisk( levelCombo.getSelectedIndex() );
        return true;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        messageLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        levelCombo = new javax.swing.JComboBox();

        setMinimumSize(new java.awt.Dimension(710, 60));
        setPreferredSize(new java.awt.Dimension(710, 60));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        messageLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        messageLabel.setForeground(new java.awt.Color(255, 0, 51));
        messageLabel.setText("<html>Score 5%, но суммарный риск не выбран<html>");
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 280, 50));

        descriptionLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        descriptionLabel.setText("<html>14. Относительный суммарный сердечно-сосудистый риск по шкале SCORE</html>");
        descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
        add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 0, 420, 30));
        add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 57, 710, 10));

        levelCombo.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // The item order fixes the stored values: 0 is blank, 1 is высокий and 2 is очень высокий.
        levelCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { " ", "высокий", "очень высокий" }));
        levelCombo.setName("REL_COR_RISK"); // NOI18N
        add(levelCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 30, -1, -1));
    }
// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JComboBox levelCombo;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JSeparator separator;
    // End of variables declaration//GEN-END:variables
}
