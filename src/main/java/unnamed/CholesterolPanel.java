/*
 * Warns when the cholesterol step records a value above a hospital-configured limit while risk
 * factor E78 is still unrevealed, and stores the user's checkbox choice into E78. The constructor
 * loads the limit into a static field. isApplicable reads the VALUE field of the cholesterol step,
 * caches its text statically and compares it with the limit. load then builds the message from
 * that cached text. Until some instance is constructed the limit keeps the static default of 0.0,
 * and the cached text always belongs to the last card tested.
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

import ru.medsoftpro.util.SUtil;

public class CholesterolPanel extends JPanel implements CheckUnit {
    
    private GalretecCard currentCard;
    private JDialog dialog;
    private String message;
    /**
     * Shared by every instance and refreshed by each constructor; isApplicable, being static,
     * reads whatever was stored last.
     */
    public static double cholesterolLimit;
    private static String cholesterolText;
    
    /** Creates new form CholesterolPanel */
    public CholesterolPanel() {
        initComponents();
        // The hospital setting LEVEL_HOLE falls back to "5". A setting that is not a number makes
        // parseDouble throw NumberFormatException, so the panel is not created.
        cholesterolLimit = Double.parseDouble(GalretecRepository.getHospitalValue("LEVEL_HOLE", "5"));
    }

    @Override
    public boolean load(GalretecCard dc) {
        if (dc==null) return false;
        currentCard = dc;
        if (isApplicable(dc)){
            message = "уровень холестерина повышен ("+ cholesterolText +" ммоль/л), но соответствующий риск не отмечен";
            messageLabel.setText("<html>"+ message +"<html>");
            recommendLabel.setText("E78 Гиперхолестеринемия");
            return true;
        }
        else return false;
    }
    
    @Override
    public void preselectLevel(){
        Date date = null;
        // Ticks the checkbox in advance only when the cholesterol step carries a study date.
        date = ((FirstStep) currentCard.getFirstStepMap().get("Холестерин")).getStudyDate();
        if (date!=null) checkBox.setSelected(true);
        else checkBox.setSelected(false);
    }
    
    public static boolean isApplicable(GalretecCard dc){
        String examPanel = ((FirstStep) dc.getFirstStepMap().get("Холестерин")).getExamPanel();
        cholesterolText = FormSerializer.getField("VALUE", examPanel);
        // A missing or non-numeric reading means the check does not apply.
        if (!SUtil.isDouble(cholesterolText)) return false;
        double value = Double.parseDouble(cholesterolText);
        // The comparison is strict: with the limit at 5, a reading of 5.0 is not flagged, while
        // 5.1 is flagged when E78 is unrevealed.
        if ( value > cholesterolLimit && !GalretecUtils.isTrue(((RiskFactor) dc.getRiskMap().get("E78")).getRevealed()))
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
         
    /**
     * Copies the checkbox state as is, so leaving it unticked stores false in E78.
     */
    @Override
    public boolean save(){
        ((RiskFactor) currentCard.getRiskMap().get("E78")).setRevealed(checkBox.isSelected());        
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
        // Both texts are initial values; load replaces them when the check applies.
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
        add(checkBox, new AbsoluteConstraints(620, 30, 90, -1));
    }

    private JCheckBox checkBox;
    private JSeparator separator;
    private JLabel recommendLabel;
    private JLabel titleLabel;
    private JLabel messageLabel;

}
