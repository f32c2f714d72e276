/*
 * A modal Swing dialog that collects a database folder path and an optional date interval, then
 * hands both to DatabaseTransfer to run an import. The constructor builds the widgets and starts
 * with the "import all" checkbox ticked, so the interval controls are disabled; toggling the
 * checkbox switches them on and off. open() prefills the path and shows the dialog, and because
 * the dialog is modal it blocks until closed. startImport checks the input and opens the
 * transfer's connection. It passes null dates for a full import, or the two field dates otherwise.
 */
package unnamed;

import java.io.File;
import java.util.Date;

import javax.swing.JFileChooser;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

/**
 * Every component field is null until initComponents runs, so the constructor must call it before
 * touching any widget.
 */
public class DatabaseImportDialog extends javax.swing.JDialog {

    /**
     * Order matters: initComponents creates the fields that the later calls use, and pack() inside
     * it sets the size that setLocationRelativeTo needs to center the dialog. setSelected does not
     * fire an ActionEvent, so onImportAllToggled never runs here. The interval controls are
     * disabled directly to match the ticked checkbox.
     */
    public DatabaseImportDialog(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        importAllCheckBox.setSelected(true);
        setIntervalControlsEnabled(false);
    }
    
    /**
     * Every call resets the path field to the default folder, discarding any earlier choice.
     * Because the dialog was created modal, setVisible(true) does not return until the dialog is
     * hidden or disposed.
     */
    public void open(){
        databasePathField.setText("C:\\JavaApplications\\Galretec124\\DispDB_124");
        setVisible(true);
    } 
    
    /**
     * Switches seven controls together: both date labels, both date fields, both calendar buttons
     * and the interval button. importAllCheckBox is left alone so the user can always toggle back.
     * Disabling does not clear the date fields; startImport simply ignores them while the checkbox
     * is ticked.
     */
    private void setIntervalControlsEnabled(boolean val){
        startDateLabel.setEnabled(val);
        endDateLabel.setEnabled(val);
        beginDateButton.setEnabled(val);
        endDateButton.setEnabled(val);
        intervalButton.setEnabled(val);
        beginDateField.setEnabled(val);
        endDateField.setEnabled(val);
    }
         
    /**
     * Builds every widget and places it with absolute pixel coordinates inside mainPanel. The
     * intervalPanel is nested in mainPanel with its own absolute layout. GroupLayout then pins
     * mainPanel at 680x392, and pack() sizes the dialog to that.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        databaseLabel = new javax.swing.JLabel();
        databasePathField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        startImportButton = new javax.swing.JButton();
        descriptionLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        exitButton = new javax.swing.JButton();
        intervalPanel = new javax.swing.JPanel();
        startDateLabel = new javax.swing.JLabel();
        beginDateField = new SDataTextField();
        beginDateButton = new javax.swing.JButton();
        endDateLabel = new javax.swing.JLabel();
        endDateField = new SDataTextField();
        endDateButton = new javax.swing.JButton();
        intervalButton = new javax.swing.JButton();
        importAllCheckBox = new javax.swing.JCheckBox();

        // Closing the window through its frame disposes the dialog, the same effect as the exit
        // button's close handler.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        databaseLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        databaseLabel.setText("Выберите базу данных ");
        mainPanel.add(databaseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 570, 20));

        databasePathField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        mainPanel.add(databasePathField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 530, 20));

        browseButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        browseButton.setText("Выбрать...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseDatabase(evt);
            }
        });
        mainPanel.add(browseButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 170, -1, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Импорт данных из базы данных программы версии 5.0.х ");
        mainPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 570, 20));

        startImportButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        startImportButton.setText("Начать импорт");
        startImportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startImport(evt);
            }
        });
        mainPanel.add(startImportButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 310, 280, -1));

        descriptionLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        descriptionLabel.setText("<html>Импорт таблиц из базы данных старой версии прогораммы (5.0.х), база данных располагается в рабочей папке программы обычно \n"
                + "по адресу - C:\\JavaApplications\\Galretec124\\DispDB_124<br/>\n"
                + "Импорт данных занимает определенное время, скорость, примерно, 5000 карт в час. Наберитесь терпения, если много карт. <br/>\n"
                + "Если по каким то причинам импорт прервался или прервали, то можно запустить заново, дублирования записей не будет.\n"
                + "</html>");
        descriptionLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        mainPanel.add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 660, 100));
        mainPanel.add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 350, 660, 10));

        exitButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        exitButton.setText("Выход");
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                close(evt);
            }
        });
        mainPanel.add(exitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 360, 220, -1));

        // Everything from here down to intervalButton sits inside this titled panel, so
        // setIntervalControlsEnabled can treat it as one group.
        intervalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Интервал", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 12))); // NOI18N
        intervalPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        startDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        startDateLabel.setText("Начальная дата");
        intervalPanel.add(startDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 21));

        beginDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        beginDateField.setMinimumSize(new java.awt.Dimension(126, 23));
        beginDateField.setName("DATE_BEGIN");
        beginDateField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                beginDateFocusLost(evt);
            }
        });
        intervalPanel.add(beginDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 50, 80, -1));

        beginDateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        beginDateButton.setMaximumSize(new java.awt.Dimension(23, 23));
        beginDateButton.setMinimumSize(new java.awt.Dimension(23, 23));
        beginDateButton.setName("BTN_DATE_BEGIN");
        beginDateButton.setPreferredSize(new java.awt.Dimension(23, 23));
        beginDateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openBeginDateCalendar(evt);
            }
        });
        intervalPanel.add(beginDateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 49, -1, -1));

        endDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        endDateLabel.setText("Конечная дата");
        intervalPanel.add(endDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 50, -1, 21));

        endDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        endDateField.setMinimumSize(new java.awt.Dimension(126, 23));
        endDateField.setName("DATE_BEGIN");
        endDateField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                endDateFocusLost(evt);
            }
        });
        endDateField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEndDateAction(evt);
            }
        });
        intervalPanel.add(endDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 50, 80, -1));

        endDateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        endDateButton.setMaximumSize(new java.awt.Dimension(23, 23));
        endDateButton.setMinimumSize(new java.awt.Dimension(23, 23));
        endDateButton.setName("BTN_DATE_BEGIN");
        endDateButton.setPreferredSize(new java.awt.Dimension(23, 23));
        endDateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openEndDateCalendar(evt);
            }
        });
        intervalPanel.add(endDateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 49, -1, -1));

        intervalButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        intervalButton.setText("Выбрать интервал...");
        intervalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseInterval(evt);
            }
        });
        intervalPanel.add(intervalButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 50, -1, -1));

        importAllCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        importAllCheckBox.setText("Импортировать всю базу данных");
        importAllCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImportAllToggled(evt);
            }
        });
        intervalPanel.add(importAllCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 350, -1));

        mainPanel.add(intervalPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 660, 90));

        // GroupLayout holds mainPanel at its preferred size on both axes. The window therefore
        // does not stretch the absolutely placed content.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 680, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 392, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }

    /**
     * The chooser opens in the folder currently typed in the path field. It allows only
     * directories, because the import expects a database folder rather than a file. If the user
     * cancels or the dialog is dismissed, the field is left unchanged.
     */
    private void browseDatabase(java.awt.event.ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser(databasePathField.getText());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int ret = fileChooser.showDialog(this, "Выбрать");
        if (ret == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            databasePathField.setText(file.getAbsolutePath());
        }
    }

    /**
     * Validation for interval mode rejects the request only when both date fields are empty. For
     * example, a filled begin date with an empty end date passes the check and goes on to the
     * import with whatever getDateValue returns for each field.
     */
    private void startImport(java.awt.event.ActionEvent evt) {
        if (!importAllCheckBox.isSelected()) {
            if (beginDateField.isEmpty() && endDateField.isEmpty()) {
                SUtil.Msgbox(this, "Не выбран интервал");
                return;
            }
        }

        // The transfer is built from the raw path text, with this dialog as its owner. A null
        // connection is the only signal checked for a bad path, and it stops the import before any
        // dates are read.
        DatabaseTransfer transfer = new DatabaseTransfer(this, databasePathField.getText());
        if (transfer.getConnection() == null) {
            SUtil.Msgbox(this, "Не выбрана база данных");
            return;
        }
        
        // Both dates stay null when the whole database is imported. So null, null means "no
        // interval" to runImport.
        Date dateBegin = null;
        Date dateEnd = null;
        
        // The checkbox is read a second time rather than reusing the first check. The state cannot
        // change between the two reads, since both run within this single event-dispatch call.
        if (!importAllCheckBox.isSelected()){
            dateBegin = beginDateField.getDateValue();
            dateEnd = endDateField.getDateValue();
        }
        
        // The import runs directly in this ActionListener, so the dialog does not respond to input
        // until runImport returns.
        transfer.runImport(dateBegin, dateEnd);
    }

    /**
     * Disposing releases the dialog's native resources and ends the modal wait in open(), so the
     * caller's setVisible returns.
     */
    private void close(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Hands the end date field to a calendar picker that writes the chosen date straight into it.
     * This handler does no further parsing or range checking.
     */
    private void openEndDateCalendar(java.awt.event.ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(this, endDateField);
    }

    private void endDateFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void onEndDateAction(java.awt.event.ActionEvent evt) {
    }

    /**
     * Works the same way for the begin date field. Nothing here checks that the begin date falls
     * before the end date.
     */
    private void openBeginDateCalendar(java.awt.event.ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(this, beginDateField);
    }

    private void beginDateFocusLost(java.awt.event.FocusEvent evt) {
    }

    /**
     * Runs after the picker dialog returns from openModal and reads its two strings. Only
     * non-empty strings overwrite a field, so an empty side keeps its current value. For example,
     * if the picker returns a begin value and an empty end value, only beginDateField changes and
     * endDateField keeps its earlier text.
     */
    private void chooseInterval(java.awt.event.ActionEvent evt) {
        IntervalPickerDialog intervalDialog = new IntervalPickerDialog(this);
        intervalDialog.openModal();
        
        String dateBegin = intervalDialog.getBeginDate();
        String dateEnd = intervalDialog.getEndDate();
        
        if (!dateBegin.isEmpty())
            beginDateField.setValue(dateBegin);
        
        if (!dateEnd.isEmpty())
            endDateField.setValue(dateEnd);        
    }

    /**
     * Keeps the interval controls in step with the checkbox: ticked means whole-database import
     * with the controls disabled, and unticked enables them for choosing a range.
     */
    private void onImportAllToggled(java.awt.event.ActionEvent evt) {
        setIntervalControlsEnabled(!importAllCheckBox.isSelected());
    }
    /**
     * Every field below is assigned once in initComponents and read by the handlers. Replacing one
     * after construction would detach it from its listeners and layout position.
     */
    private javax.swing.JButton beginDateButton;
    private javax.swing.JButton endDateButton;
    private javax.swing.JButton startImportButton;
    private javax.swing.JButton intervalButton;

    private javax.swing.JButton exitButton;
    private javax.swing.JButton browseButton;
    private javax.swing.JCheckBox importAllCheckBox;
    private javax.swing.JLabel databaseLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel intervalPanel;
    private javax.swing.JSeparator separator;
    private javax.swing.JLabel startDateLabel;
    private javax.swing.JLabel endDateLabel;
    /**
     * These two date fields are the only source of the import interval. startImport reads their
     * getDateValue results only when importAllCheckBox is cleared.
     */
    private SDataTextField beginDateField;
    private SDataTextField endDateField;
    /**
     * Holds the folder path passed to DatabaseTransfer. open() prefills it, browseDatabase updates
     * it, and the user may also type into it freely.
     */
    private javax.swing.JTextField databasePathField;
}
