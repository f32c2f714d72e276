/*
 * Checks the body mass index stored in the anthropometry step. When the value falls in an
 * overweight or obese band whose risk factor is not yet revealed, the panel shows a warning with a
 * checkbox for recording that risk. The static isApplicable reads the IMT field, caches its text
 * and number in static fields and returns a verdict; load calls it and fills the labels from that
 * cache. save rereads the cached text to pick the risk code that receives the checkbox state. The
 * cache is shared by all instances, so save acts on the values from the card tested last.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;

import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JPanel;

import ru.medsoftpro.util.SUtil;

public class BmiPanel extends JPanel implements CheckUnit {
    
    private GalretecCard currentCard;
    private JDialog dialog;
    private String message;
    /**
     * Set only by isApplicable; the bands are [25, 30) for R63.5 and 30 or more for E66.
     */
    private static double imtValue;
    private static String imtText;
    
    /** Creates new form BmiPanel */
    public BmiPanel() {
        initComponents();
    }

    @Override
    public boolean load(GalretecCard dc) {
        if (dc == null) return false;
        currentCard = dc;
        if (isApplicable(dc)){
            message = "индекс массы тела " + imtText + ", но соответствующий риск не отмечен";
            // Uses the same bands and flags that isApplicable has just confirmed, so one branch
            // matches: 27.4 gives R63.5, while exactly 30 skips the first branch and gives E66.
            if ( imtValue >= 25 && imtValue < 30 && !GalretecUtils.isTrue(((RiskFactor) dc.getRiskMap().get("R63.5")).getRevealed()))
                riskLabel.setText("R63.5 Избыточная масса тела");
            else if (imtValue >= 30 && !GalretecUtils.isTrue(((RiskFactor) dc.getRiskMap().get("E66")).getRevealed()))
                riskLabel.setText("E66 Ожирение");
            // The html prefix makes the JLabel wrap the text within its 280-pixel width.
            messageLabel.setText("<html>"+ message +"<html>");
            return true;
        }
        else return false;
    }
    
    public static boolean isApplicable(GalretecCard dc){
        String examPanel = ((FirstStep) dc.getFirstStepMap().get("Антропометрия")).getExamPanel();
        imtText = FormSerializer.getField("IMT", examPanel);
        // An absent or non-numeric IMT ends the check before parsing, so the panel is not shown.
        if (!SUtil.isDouble(imtText)) return false;
        imtValue = Double.parseDouble(imtText);
        // Each band applies only while its risk is still unrevealed; values below 25, or a band
        // already revealed, fall through to false.
        if ( imtValue >= 25 && imtValue < 30 && !GalretecUtils.isTrue(((RiskFactor) dc.getRiskMap().get("R63.5")).getRevealed()))
            return true;
        if (imtValue >= 30 && !GalretecUtils.isTrue(((RiskFactor) dc.getRiskMap().get("E66")).getRevealed()))
            return true;
        return false;
    }    
    
    @Override
    public void preselectLevel(){
        Date date = null;
        date = ((FirstStep) currentCard.getFirstStepMap().get("Антропометрия")).getStudyDate();
        // Pre-ticks the checkbox exactly when the anthropometry step has a study date.
        if (date!=null) checkBox.setSelected(true);
        else checkBox.setSelected(false);
    }
    
    @Override
    public String getMessage(){
        return message;
    }
    
    @Override
    public void setParentDialog(JDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public JPanel getPanel(){
        return this;        
    }    
         
    @Override
    public boolean save(){
        // Recomputes the band from the cached text. A value of 27.4 writes the checkbox state to
        // R63.5 and 31 writes it to E66. Anything below 25 writes nothing, yet the method still
        // returns true.
        double value = Double.parseDouble(imtText);
        if ( value >= 25 && value < 30)
            ((RiskFactor) currentCard.getRiskMap().get("R63.5")).setRevealed(checkBox.isSelected());
        else if (value >= 30)
            ((RiskFactor) currentCard.getRiskMap().get("E66")).setRevealed(checkBox.isSelected());            
        return true;
    }

    private void initComponents() {

        riskLabel = new javax.swing.JLabel();
        messageLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        checkBox = new javax.swing.JCheckBox();

        setMinimumSize(new java.awt.Dimension(710, 60));
        setPreferredSize(new java.awt.Dimension(710, 60));
        // Components sit at fixed pixel coordinates in the 710×60 panel: the warning at left,
        // title and risk label in the middle, the checkbox at right and a separator along the
        // bottom.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        riskLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        add(riskLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(295, 29, 300, 23));

        messageLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        messageLabel.setForeground(new java.awt.Color(255, 0, 51));
        messageLabel.setText("<html>Систолическое АД повышено, но соответствующий риск не отмечен<html>");
        messageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 280, 50));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Фактор риска");
        add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 0, 380, 23));
        add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 57, 710, 10));
        add(checkBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 30, 90, -1));
    }

    private javax.swing.JCheckBox checkBox;
    private javax.swing.JSeparator separator;
    private javax.swing.JLabel riskLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel messageLabel;

}
