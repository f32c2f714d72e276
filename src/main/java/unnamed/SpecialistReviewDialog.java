/*
 * Modal form for a specialist's examination: a date, a free-text record, and a doctor field whose
 * caption comes from the constructor. The caller constructs it with that caption, calls show,
 * which may restore saved input, then applies the title and date and blocks until the window
 * closes. Afterwards isConfirmed tells OK from a plain close, and the getters read the components.
 * getResultText combines the record with a doctor line, while getComment returns FormSerializer's
 * string for the whole dialog, which show can take back later. Unlike the value dialogs, no input
 * filter is installed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

public class SpecialistReviewDialog extends JDialog implements ConsultationView {

    private boolean confirmed;

    /**
     * txtSpec becomes the caption beside the doctor field. It is also copied verbatim into
     * getResultText, so any separator such as a colon or space must be part of this string.
     */
    public SpecialistReviewDialog(String txtSpec) {
        super(MainFrameHolder.getMainFrame(), true);
        initComponents();
        doctorLabel.setText(txtSpec);
        setLocationRelativeTo(MainFrameHolder.getMainFrame());
    }

    @Override
    public void show(String stringPanel, Date date, String titleName) {
        // Restoring runs first so a given title or date overrides restored values.
        if (stringPanel != null && !stringPanel.isEmpty()) {
            FormSerializer.restoreComponents(this, stringPanel);
        }
        if (titleName != null) {
            titleLabel.setText(titleName);
        }
        // A passed date always wins. With none, today is used only if the field is empty, so a
        // restored date is kept.
        if (date == null && dateField.isEmpty()) {
            dateField.setDateValue(new Date());
        }else if (date != null) {
            dateField.setDateValue(date);
        }
        // Because the dialog is modal, this returns only after OK or the close button disposes it.
        setVisible(true);
    }

    /**
     * Starts with the record text. Only when the doctor field is non-empty does it append two
     * "\n\r" pairs, then the caption and the name with nothing between them. For example, record
     * "A", caption "X: ", doctor "Y" gives "A\n\r\n\rX: Y". With an empty doctor field the result
     * is just the record, possibly "".
     */
    @Override
    public String getResultText() {
        StringBuilder txt = new StringBuilder();
        txt.append(textArea.getText());
        if (!doctorField.getText().isEmpty()) {
            txt.append("\n\r")
                    .append("\n\r").append(doctorLabel.getText())
                    .append(doctorField.getText());
        }
        return txt.toString();
    }

    @Override
    public Date getDate() {
        return dateField.getDateValue();
    }

    @Override
    public String getComment() {
        return FormSerializer.serializeComponents(this);
    }

    /**
     * Becomes true only via onOkClicked; a window closed by its close button stays false.
     */
    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    private void initComponents() {

        panel = new JPanel();
        titleLabel = new JLabel();
        bottomSeparator = new JSeparator();
        okButton = new JButton();
        topSeparator = new JSeparator();
        dateField = new SDataTextField();
        calendarButton = new JButton();
        dateLabel = new JLabel();
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        recordLabel = new JLabel();
        doctorLabel = new JLabel();
        doctorField = new JTextField();

        // A title-bar close disposes without setting confirmed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // AbsoluteConstraints are x, y, width and height, with -1 meaning the preferred size.
        panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        // This title label gets no component name, unlike those in the value dialogs.
        titleLabel.setText("Осмотр специалиста");
        panel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 580, 30));
        panel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 580, 11));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        panel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 400, 240, -1));
        panel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 580, 11));

        dateField.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateField.setName("DATE_GIVE");
        panel.add(dateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 40, 80, -1));

        calendarButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar.png")));
        calendarButton.setPreferredSize(new Dimension(23, 23));
        calendarButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCalendarClicked(evt);
            }
        });
        panel.add(calendarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 39, -1, -1));

        dateLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateLabel.setText("Дата проведения");
        panel.add(dateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 110, 20));

        // This preferred size is overridden by the explicit 580 by 250 bounds given when the
        // scroll pane is added.
        scrollPane.setPreferredSize(new Dimension(300, 88));

        // Word-boundary wrapping keeps long notes from scrolling sideways. Columns and rows only
        // shape the preferred size, which the bounds replace.
        textArea.setColumns(20);
        textArea.setFont(new java.awt.Font("Tahoma", 0, 12));
        textArea.setLineWrap(true);
        textArea.setRows(5);
        textArea.setWrapStyleWord(true);
        textArea.setName("TEXTFIELD");
        scrollPane.setViewportView(textArea);

        panel.add(scrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 580, 250));

        recordLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        recordLabel.setText("Запись");
        panel.add(recordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, 20));

        doctorLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        // The label spans x 160 to 380, so right alignment puts the caption next to the doctor
        // field at x 390.
        doctorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        doctorLabel.setText("Врач");
        panel.add(doctorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 360, 220, 20));

        doctorField.setFont(new java.awt.Font("Tahoma", 0, 12));
        doctorField.setName("DOCTOR");
        panel.add(doctorField, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 360, 200, -1));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Here the width starts at 605 and may grow, unlike the fixed-width value dialogs.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(panel, GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(panel, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * The flag must be set before dispose ends the modal wait in show.
     */
    private void onOkClicked(ActionEvent evt) {
        confirmed = true;
        dispose();
    }

    /**
     * Hands this dialog and the date field to SOptionPane's calendar helper.
     */
    private void onCalendarClicked(ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(this, dateField);
    }

    private JButton calendarButton;
    private JButton okButton;
    private JLabel recordLabel;
    private JLabel dateLabel;
    private JPanel panel;
    private JScrollPane scrollPane;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JLabel doctorLabel;
    private JLabel titleLabel;
    private SDataTextField dateField;
    private JTextArea textArea;
    private JTextField doctorField;
    
}
