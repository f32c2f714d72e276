/*
 * Warns when the cardiovascular risk form records the patient as a smoker while risk factor Z72.0
 * is still unrevealed, and writes the user's checkbox choice into Z72.0. isApplicable first
 * decides which of the two risk steps to read by looking at which one is blocked, and records that
 * choice in a static flag. preselectLevel reuses the flag to look up the study date on the same
 * step. The flag and the cached smoking text are static, so both reflect the last card passed to
 * isApplicable.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;

import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class SmokingPanel extends JPanel implements CheckUnit {
    
    private GalretecCard currentCard;
    private JDialog dialog;
    private String message;
    /**
     * Raw SMOKE field value cached by isApplicable.
     */
    private static String smokingText;
    // true when the absolute risk step is blocked, so the relative risk step is read
    private static boolean absoluteRisk;
    
    /** Creates new form SmokingPanel */
    public SmokingPanel() {
        initComponents();
    }

    @Override
    public boolean load(GalretecCard dc) {
        if (dc==null) return false;
        currentCard = dc;
        if (isApplicable(dc)){
            message = "пациент курит, но соответствующий риск не отмечен";
            recommendLabel.setText("Z72.0 Курение табака");
            messageLabel.setText("<html>"+ message +"<html>");
            return true;
        }
        else return false;
    }
    
    @Override
    public void preselectLevel(){
        Date date = null;
        // Follows the flag set by the last isApplicable call, so it takes the study date from the
        // same step whose form was read.
        if (absoluteRisk)
            date = ((FirstStep) currentCard.getFirstStepMap().get("Относительный СС риск")).getStudyDate();
        else
            date = ((FirstStep) currentCard.getFirstStepMap().get("Абсолютный СС риск")).getStudyDate();
        if (date!=null) checkBox.setSelected(true);
        else checkBox.setSelected(false);
    }
    
    public static boolean isApplicable(GalretecCard dc){        
        // getBlocked returns a Boolean, so the null test comes first to avoid unboxing a null. If
        // both steps are blocked, the relative one wins and the absolute step is read. If neither
        // is blocked, the check does not apply.
        if (((FirstStep) dc.getFirstStepMap().get("Относительный СС риск")).getBlocked()!= null 
                && ((FirstStep) dc.getFirstStepMap().get("Относительный СС риск")).getBlocked())
            absoluteRisk = false;
        else if (((FirstStep) dc.getFirstStepMap().get("Абсолютный СС риск")).getBlocked() != null
                && ((FirstStep) dc.getFirstStepMap().get("Абсолютный СС риск")).getBlocked())
            absoluteRisk = true;
        else return false;                    
        // The form comes from the step that was not found blocked: relative blocked means the
        // absolute step's form, absolute blocked means the relative step's form.
        if(absoluteRisk) {
            String examPanel = ((FirstStep) dc.getFirstStepMap().get("Относительный СС риск")).getExamPanel();
            smokingText = FormSerializer.getField("SMOKE", examPanel);
        }
        else {
            String examPanel = ((FirstStep) dc.getFirstStepMap().get("Абсолютный СС риск")).getExamPanel();
            smokingText = FormSerializer.getField("SMOKE", examPanel);
        }
        // An empty or absent SMOKE value means smoking status is unknown, so no warning is raised.
        if (smokingText == null || smokingText.isEmpty()) return false;
        // Only an exact, case-sensitive match of the literal counts as smoking; any other answer
        // returns false.
        if ( smokingText.equals("Курит") && !GalretecUtils.isTrue(((RiskFactor) dc.getRiskMap().get("Z72.0")).getRevealed()))
            return true;
        else return false;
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
        ((RiskFactor) currentCard.getRiskMap().get("Z72.0")).setRevealed(checkBox.isSelected());        
        return true;
    }
    private void initComponents() {

        recommendLabel = new JLabel();
        messageLabel = new JLabel();
        titleLabel = new JLabel();
        separator = new JSeparator();
        checkBox = new JCheckBox();

        setMinimumSize(new java.awt.Dimension(710, 60));
        setPreferredSize(new java.awt.Dimension(710, 60));
        setLayout(new AbsoluteLayout());

        recommendLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        // These texts are initial values; load sets new ones when the check applies.
        recommendLabel.setText("R03.0 Повышенное  артериальное давление");
        add(recommendLabel, new AbsoluteConstraints(295, 29, 300, 23));

        messageLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        messageLabel.setForeground(new java.awt.Color(255, 0, 51));
        messageLabel.setText("<html>Систолическое АД повышено, но соответствующий риск не отмечен<html>");
        messageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        add(messageLabel, new AbsoluteConstraints(0, 0, 280, 50));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Фактор риска");
        add(titleLabel, new AbsoluteConstraints(290, 0, 380, 23));
        add(separator, new AbsoluteConstraints(0, 57, 710, 10));
        // The checkbox sits at the right edge of the 710-pixel row, and its height of -1 lets the
        // layout use its preferred height.
        add(checkBox, new AbsoluteConstraints(620, 30, 90, -1));
    }

    private JCheckBox checkBox;
    private JSeparator separator;
    private JLabel recommendLabel;
    private JLabel titleLabel;
    private JLabel messageLabel;

}
