/*
 * Modal dialog for entering a blood pressure reading with a date and a checkbox for
 * antihypertensive drugs. A caller passes any earlier serialized form state, a date and a title to
 * show, which blocks until the dialog is disposed. After that, isConfirmed tells whether Готово
 * was pressed. getResultText gives a reading such as "120/80 мм.рт.ст.", getDate gives the date
 * and getComment gives the serialized component state for later restoring.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.GroupLayout;

import ru.medsoftpro.util.SOptionPane;

public class PressureDialog extends javax.swing.JDialog implements ConsultationView
{

    /**
     * Stays false unless the Готово button is pressed; closing the window through its frame leaves
     * it false.
     */
    private boolean confirmed;
    
    public PressureDialog()
    {
        // The second argument makes the dialog modal over the main frame.
        super( MainFrameHolder.getMainFrame(), true );
        initComponents();
        setLocationRelativeTo( MainFrameHolder.getMainFrame() );
    }

    @Override
    public void show( String stringPanel, Date date, String titleName )
    {
        // Restores the fields from an earlier serialized state before the date logic below runs,
        // so a restored date survives when no date is passed.
        if ( stringPanel != null && !stringPanel.isEmpty() )
        {
            FormSerializer.restoreComponents( this, stringPanel );
        }
        if ( titleName != null )
        {
            titleLabel.setText( titleName );
        }
        // With no date passed, an empty field gets today's date and a filled field keeps its
        // restored value. A date that is passed always overrides the field.
        if ( date == null && dateField.isEmpty() )
        {
            dateField.setDateValue( new Date() );
        }
        else if ( date != null )
        {
            dateField.setDateValue( date );
        }
        // Because the dialog is modal, this call blocks until onOkClicked or the window close
        // disposes it.
        setVisible( true );
    }
 
    @Override
    public String getResultText()
    {
        StringBuilder txt = new StringBuilder();
        // Both fields must be non-empty, otherwise the result is "". The text is used as typed,
        // with no number check, and the drugs checkbox is not part of it.
        if ( !systolicField.getText().isEmpty() && !diastolicField.getText().isEmpty() ) {
            txt.append( systolicField.getText() ).append( "/" ).append( diastolicField.getText() ).
                    append( " мм.рт.ст." );
        }
        return txt.toString();
    }

    @Override
    public Date getDate()
    {
        return dateField.getDateValue();
    }

    /**
     * Returns the serialized component state rather than free text.
     */
    @Override
    public String getComment()
    {
        return FormSerializer.serializeComponents( this );
    }

    @Override
    public boolean isConfirmed()
    {
        return confirmed;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        dateField = new ru.medsoftpro.util.SDataTextField();
        calendarButton = new javax.swing.JButton();
        dateLabel = new javax.swing.JLabel();
        systolicLabel = new javax.swing.JLabel();
        systolicField = new javax.swing.JTextField();
        diastolicLabel = new javax.swing.JLabel();
        diastolicField = new javax.swing.JTextField();
        drugsCheckBox = new javax.swing.JCheckBox();

        // Closing the window disposes it, which ends the blocking setVisible call in show with
        // confirmed still false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // This default title is replaced whenever show receives a non-null title.
        titleLabel.setText("Антропометрия");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 370, 30));
        contentPanel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 410, 11));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 180, 170, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 410, 11));

        dateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        dateField.setName("DATE_GIVE"); // NOI18N
        contentPanel.add(dateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 40, 80, -1));

        calendarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        calendarButton.setPreferredSize(new java.awt.Dimension(23, 23));
        calendarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCalendarClicked(evt);
            }
        });
        contentPanel.add(calendarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 39, -1, -1));

        dateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        dateLabel.setText("Дата проведения");
        contentPanel.add(dateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 110, 20));

        systolicLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        systolicLabel.setText("Систолическое АД, мм.рт.ст.");
        contentPanel.add(systolicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 180, 20));

        systolicField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        systolicField.setName("S_PRESSURE"); // NOI18N
        systolicField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onSystolicFocusLost(evt);
            }
        });
        systolicField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSystolicAction(evt);
            }
        });
        contentPanel.add(systolicField, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 60, -1));

        diastolicLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        diastolicLabel.setText("Диастолическое АД, мм.рт.ст.");
        contentPanel.add(diastolicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 190, 20));

        diastolicField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        diastolicField.setName("D_PRESSURE"); // NOI18N
        contentPanel.add(diastolicField, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 60, -1));

        drugsCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        drugsCheckBox.setText("Принимает гипотензивные лекарственные препараты");
        drugsCheckBox.setName("DRUGS"); // NOI18N
        contentPanel.add(drugsCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, -1, -1));

        // Fixes the content panel at its preferred size of 429 by 213, and pack then sizes the
        // dialog around it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 429, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }
// </editor-fold>//GEN-END:initComponents

    private void onOkClicked(ActionEvent evt)//GEN-FIRST:event_onOkClicked
    {//GEN-HEADEREND:event_onOkClicked
        // The flag is set before dispose so that it is already true when the blocked call in show
        // returns to the caller.
        confirmed = true;
        dispose();
    }//GEN-LAST:event_onOkClicked

    private void onCalendarClicked(ActionEvent evt)//GEN-FIRST:event_onCalendarClicked
    {//GEN-HEADEREND:event_onCalendarClicked
        // Lets the user pick a date from a calendar, and the result goes into dateField.
        SOptionPane.setDateFromCalendarInField( this, dateField );
    }//GEN-LAST:event_onCalendarClicked

    private void onSystolicFocusLost(FocusEvent evt)//GEN-FIRST:event_onSystolicFocusLost
    {//GEN-HEADEREND:event_onSystolicFocusLost

    }//GEN-LAST:event_onSystolicFocusLost

    private void onSystolicAction(ActionEvent evt)//GEN-FIRST:event_onSystolicAction
    {//GEN-HEADEREND:event_onSystolicAction

    }//GEN-LAST:event_onSystolicAction

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton calendarButton;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JPanel contentPanel;
    private ru.medsoftpro.util.SDataTextField dateField;
    private javax.swing.JLabel dateLabel;
    private javax.swing.JTextField diastolicField;
    private javax.swing.JLabel diastolicLabel;
    private javax.swing.JCheckBox drugsCheckBox;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField systolicField;
    private javax.swing.JLabel systolicLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
