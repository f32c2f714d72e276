/*
 * Warns when the glucose step holds a reading above a configurable hospital limit and risk factor
 * R73.9 is not yet revealed; the user's checkbox choice is then written into R73.9. Each
 * constructor stores the limit in a static field. The static isApplicable parses the VALUE field,
 * caches its text and compares it with the limit, and load shows that cached text in the message.
 * Because both the limit and the text are static, every instance sees the values written most
 * recently.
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

public class GlucosePanel extends JPanel implements CheckUnit {
    
    private GalretecCard currentCard;
    private JDialog dialog;
    private String message;
    /**
     * Filled by isApplicable and later quoted by load inside the warning.
     */
    private static String glucoseText;
    public static double glucoseLimit;
    
    /** Creates new form GlucosePanel */
    public GlucosePanel() {
        initComponents();
        // Reads LEVEL_GLUCOSE with "6" as the default. A non-numeric setting makes parseDouble
        // throw and stops construction.
        glucoseLimit = Double.parseDouble(GalretecRepository.getHospitalValue("LEVEL_GLUCOSE", "6"));
    }

    @Override
    public boolean load(GalretecCard dc) {
        if (dc==null) return false;
        currentCard = dc;
        if (isApplicable(dc)){
            message = "уровень глюкозы повышен ("+ glucoseText +" ммоль/л), но соответствующий риск не отмечен";
            messageLabel.setText("<html>"+ message +"<html>");
            recommendLabel.setText("R73.9 Гипергликемия");
            return true;
        }
        else return false;
    }
    
    @Override
    public void preselectLevel(){
        Date date = null;
        // The checkbox starts ticked only if the glucose step has a study date.
        date = ((FirstStep) currentCard.getFirstStepMap().get("Глюкоза")).getStudyDate();
        if (date!=null) checkBox.setSelected(true);
        else checkBox.setSelected(false);
    }
    
    public static boolean isApplicable(GalretecCard dc){
        String examPanel = ((FirstStep) dc.getFirstStepMap().get("Глюкоза")).getExamPanel();
        glucoseText = FormSerializer.getField("VALUE", examPanel);
        // Text that is missing or not a number ends the check with false.
        if (!SUtil.isDouble(glucoseText)) return false;
        double value = Double.parseDouble(glucoseText);
        // The limit is exceeded only strictly: with 6, a reading of 6.0 is not flagged, while 6.3
        // is flagged unless R73.9 is already revealed.
        if ( value > glucoseLimit && !GalretecUtils.isTrue(((RiskFactor) dc.getRiskMap().get("R73.9")).getRevealed()))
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
        ((RiskFactor) currentCard.getRiskMap().get("R73.9")).setRevealed(checkBox.isSelected());        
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
        // Initial texts that load overwrites once the check applies.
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
