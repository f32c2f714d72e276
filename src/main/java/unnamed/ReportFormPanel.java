/*
 * Builds a Swing panel where the user picks one of five reports from a list and a date range, then
 * exports by handing a report-code and period-text pair to the listener given in attachTo. Dates
 * reach the two fields either from IntervalPickerDialog, which also supplies the period text and
 * sets intervalValid, or by hand and calendar buttons, which clear intervalValid. Because onExport
 * and onSelectInterval use owner and listener, attachTo has to be called before those buttons are
 * pressed. Callers read the chosen report through getReportType and the range through getBeginDate
 * and getEndDate, which stretch the two field dates to the start and the last minute of their
 * days.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;

public class ReportFormPanel extends JPanel {

    /**
     * Receives the code-and-text pair from onExport; stays null until attachTo sets it.
     */
    private InterformListener listener;

    /**
     * Period text from the last picker selection where both dates were returned; starts empty and
     * is not rebuilt when the fields are edited by hand, so onExport sends whatever the picker
     * last gave.
     */
    private String interval = "";

    /**
     * True only after a picker selection with both dates for which the dialog's isMonthSelected
     * returned true; a calendar pick or a focus loss in either date field sets it back to false.
     */
    private boolean intervalValid = false;

    /**
     * Frame passed to the picker dialog and to the messages shown by onExport; null until
     * attachTo.
     */
    private javax.swing.JFrame owner;

    private javax.swing.JButton beginCalendarButton;
    private javax.swing.JButton endCalendarButton;
    private javax.swing.JButton exportExcelButton;
    private javax.swing.JButton selectIntervalButton;
    private javax.swing.JLabel intervalLabel;
    private javax.swing.JLabel reportChoiceLabel;
    private javax.swing.JLabel createReportLabel;
    private javax.swing.JLabel endDateLabel;
    private javax.swing.JLabel beginDateLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel placeholderPanel;
    private javax.swing.JScrollPane reportListScroll;
    private javax.swing.JSeparator reportSeparator;
    private javax.swing.JSeparator titleSeparator;
    private javax.swing.JSeparator createSeparator;
    private javax.swing.JList reportList;
    private javax.swing.JPanel dateRangePanel;
    private ru.medsoftpro.util.SDataTextField beginDateField;
    private ru.medsoftpro.util.SDataTextField endDateField;

    /**
     * Creates new form ReportFormPanel
     */
    public ReportFormPanel() {
        // Only builds the components; owner and listener stay null here and are supplied later
        // through attachTo.
        buildUi();
    }

    /**
     * Stores the parent frame and listener without checks; onExport calls listener.action
     * directly, so a non-null listener must be attached before export is used.
     */
    public void attachTo(javax.swing.JFrame parent, InterformListener obs) {
        this.owner = parent;
        this.listener = obs;
    }

    public boolean isIntervalValid() {
        return intervalValid;
    }

    /**
     * Creates every component, then stacks them in one GridBagLayout column by gridy: title 0,
     * separator 1, list caption 2, report list 3, separator 4, interval caption 5, picker button
     * 6, date row 7, separator 8, export caption 9, export button 10 and a filler panel 11.
     */
    private void buildUi() {

        reportListScroll = new javax.swing.JScrollPane();
        reportList = new javax.swing.JList<>();
        reportSeparator = new javax.swing.JSeparator();
        intervalLabel = new javax.swing.JLabel();
        titleSeparator = new javax.swing.JSeparator();
        reportChoiceLabel = new javax.swing.JLabel();
        createReportLabel = new javax.swing.JLabel();
        createSeparator = new javax.swing.JSeparator();
        exportExcelButton = new javax.swing.JButton();
        selectIntervalButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        dateRangePanel = new javax.swing.JPanel();
        endCalendarButton = new javax.swing.JButton();
        endDateField = new ru.medsoftpro.util.SDataTextField();
        endDateLabel = new javax.swing.JLabel();
        beginCalendarButton = new javax.swing.JButton();
        beginDateField = new ru.medsoftpro.util.SDataTextField();
        beginDateLabel = new javax.swing.JLabel();
        placeholderPanel = new javax.swing.JPanel();

        // Minimum and preferred size are the same, so the layout starts from a fixed 1005 by 680
        // area.
        setMinimumSize(new java.awt.Dimension(1005, 680));
        setPreferredSize(new java.awt.Dimension(1005, 680));
        setLayout(new java.awt.GridBagLayout());

        reportList.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Fixed five-entry model; getReportType maps positions in this list to report codes, so
        // the order of the entries matters.
        reportList.setModel(new javax.swing.AbstractListModel() {

            // Inserting, removing or reordering entries needs the same change in getReportType's
            // switch, or the export will send another entry's code.
            String[] items = {"Еженедельный мониторинг",
                "Форма №131 Сведения о диспансеризации определенных групп взрослого населения (ежемесячная)",
                "Диспансеризация в разрезе участков",
                "Диспансеризация по врачам",
                "Количество заведенных карт по дням"};

            @Override
            public int getSize() {
                return items.length;
            }

            @Override
            public Object getElementAt(int i) {
                return items[i];
            }
        });
        reportListScroll.setViewportView(reportList);

        // The list row spans five columns, stretches horizontally with weightx 1.0, and ipadx and
        // ipady enlarge it beyond its natural size.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 767;
        gridBagConstraints.ipady = 117;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        add(reportListScroll, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1050;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(30, 5, 0, 5);
        add(reportSeparator, gridBagConstraints);

        intervalLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        intervalLabel.setForeground(new java.awt.Color(0, 51, 102));
        intervalLabel.setText("Выбор интервала охвата");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipadx = 37;
        gridBagConstraints.ipady = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(intervalLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(titleSeparator, gridBagConstraints);

        reportChoiceLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        reportChoiceLabel.setForeground(new java.awt.Color(0, 51, 102));
        reportChoiceLabel.setText("Выбор необходимого отчета");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(reportChoiceLabel, gridBagConstraints);

        createReportLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        createReportLabel.setForeground(new java.awt.Color(0, 51, 102));
        createReportLabel.setText("Создание отчета");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.ipadx = 89;
        gridBagConstraints.ipady = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(createReportLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 959;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(createSeparator, gridBagConstraints);

        exportExcelButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // The icon is resolved on the classpath, so the image has to be packaged under
        // /resources/images for the button to build.
        exportExcelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/Excel.png"))); // NOI18N
        exportExcelButton.setText("Экспорт отчета в Excel");
        exportExcelButton.setName("BTN_EXCEL"); // NOI18N
        // Clicks go to onExport, which checks the report choice and dates before notifying the
        // listener.
        exportExcelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExport(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.ipadx = 81;
        // A negative ipady makes the button one pixel shorter than its natural height.
        gridBagConstraints.ipady = -1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        add(exportExcelButton, gridBagConstraints);

        selectIntervalButton.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        selectIntervalButton.setText("Выбрать интервал...");
        // Opens the interval picker through onSelectInterval, which fills the date fields and may
        // set intervalValid.
        selectIntervalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSelectInterval(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipadx = 35;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        add(selectIntervalButton, gridBagConstraints);

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(0, 51, 102));
        titleLabel.setText("Отчетные формы");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 40;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        add(titleLabel, gridBagConstraints);

        // The row's own height is only 10 pixels; the ipady of 16 on its outer constraints at row
        // 7 supplies the rest.
        dateRangePanel.setMinimumSize(new java.awt.Dimension(385, 10));
        dateRangePanel.setPreferredSize(new java.awt.Dimension(385, 10));
        // Inside this row the columns run begin caption 0, begin field 1, begin calendar button 2,
        // end caption 3, end field 4 and end calendar button 5.
        dateRangePanel.setLayout(new java.awt.GridBagLayout());

        endCalendarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        endCalendarButton.setMaximumSize(new java.awt.Dimension(23, 23));
        endCalendarButton.setMinimumSize(new java.awt.Dimension(25, 25));
        endCalendarButton.setName("BTN_DATE_BEGIN"); // NOI18N
        endCalendarButton.setPreferredSize(new java.awt.Dimension(25, 25));
        // Picks the end date from a calendar and clears intervalValid.
        endCalendarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEndCalendar(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        dateRangePanel.add(endCalendarButton, gridBagConstraints);

        endDateField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        endDateField.setMinimumSize(new java.awt.Dimension(126, 23));
        endDateField.setName("DATE_BEGIN"); // NOI18N
        // Leaving the end field clears intervalValid, because its text may no longer match what
        // the picker supplied.
        endDateField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onEndFocusLost(evt);
            }
        });
        endDateField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEndDateAction(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        // Negative ipadx narrows the field 30 pixels below the width the layout would otherwise
        // give it.
        gridBagConstraints.ipadx = -30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 0);
        dateRangePanel.add(endDateField, gridBagConstraints);

        endDateLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        endDateLabel.setText("Конечная дата");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 10);
        dateRangePanel.add(endDateLabel, gridBagConstraints);

        beginCalendarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/calendar.png"))); // NOI18N
        beginCalendarButton.setMaximumSize(new java.awt.Dimension(23, 23));
        beginCalendarButton.setMinimumSize(new java.awt.Dimension(25, 25));
        beginCalendarButton.setName("BTN_DATE_BEGIN"); // NOI18N
        beginCalendarButton.setPreferredSize(new java.awt.Dimension(25, 25));
        beginCalendarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBeginCalendar(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The 50-pixel right inset is the gap that separates the begin group from the end group.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 50);
        dateRangePanel.add(beginCalendarButton, gridBagConstraints);

        beginDateField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        beginDateField.setMinimumSize(new java.awt.Dimension(126, 23));
        beginDateField.setName("DATE_BEGIN"); // NOI18N
        // Leaving the begin field clears intervalValid, as for the end field.
        beginDateField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onBeginFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = -30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 0);
        dateRangePanel.add(beginDateField, gridBagConstraints);

        beginDateLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        beginDateLabel.setText("Начальная дата");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 10);
        dateRangePanel.add(beginDateLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.ipadx = 125;
        gridBagConstraints.ipady = 16;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 12, 0, 0);
        add(dateRangePanel, gridBagConstraints);

        // The filler is the only component with weighty 1.0, so it takes all extra height and
        // keeps the rows above pinned to the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.ipady = 200;
        gridBagConstraints.weighty = 1.0;
        add(placeholderPanel, gridBagConstraints);
    }

    /**
     * Shows the picker, then copies each non-empty date into its field on its own; the dialog's
     * getters must return non-null strings, with empty meaning not chosen.
     */
    private void onSelectInterval(java.awt.event.ActionEvent evt) {
        IntervalPickerDialog intervalDialog = new IntervalPickerDialog(owner);
        intervalDialog.openModal();
        String dateBegin = intervalDialog.getBeginDate();
        String dateEnd = intervalDialog.getEndDate();
        if (!dateBegin.isEmpty()) {
            beginDateField.setValue(dateBegin);
        }
        if (!dateEnd.isEmpty()) {
            endDateField.setValue(dateEnd);
        }        

        // Reset first so a cancelled or one-sided choice never leaves an earlier true value; e.g.
        // only a begin date returned updates the begin field, keeps the old end value and the old
        // period text, and leaves the flag false.
        intervalValid = false;
        if (!dateBegin.isEmpty() && !dateEnd.isEmpty()) {
            // Period text and validity come from the dialog only when it returned both dates.
            interval = intervalDialog.getPeriodText();
            intervalValid = intervalDialog.isMonthSelected();
        }            
    }

    /**
     * Refuses export when no report is chosen or a date field is empty, showing a message through
     * SUtil.Msgbox to owner; otherwise it sends the report code with the stored period text, not
     * with text rebuilt from the fields.
     */
    private void onExport(java.awt.event.ActionEvent evt) {
        // The value 10 is what getReportType returns when no list entry is selected.
        if (getReportType() == 10) {
            SUtil.Msgbox(owner, "Не выбрана отчетная форма");
            return;
        }        
        
        // Only presence is checked here; the field values are not parsed or compared, so an end
        // date earlier than the begin date still passes.
        if (beginDateField.getValue() == null || endDateField.getValue() == null) {
            SUtil.Msgbox(owner, "Не задан интервал");
            return;
        }
        ToupleTwo<Integer, String> tt
                = new ToupleTwo(getReportType(), interval);
        // The listener is the sole consumer of the export request and must already be set through
        // attachTo.
        listener.action(tt);
    }

    /**
     * Uses the frame from MainFrameHolder as the calendar's parent rather than owner; the flag is
     * cleared because the date no longer comes from the picker.
     */
    private void onBeginCalendar(java.awt.event.ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(MainFrameHolder.getMainFrame(), beginDateField);
        intervalValid = false;
    }

    private void onEndCalendar(java.awt.event.ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(MainFrameHolder.getMainFrame(), endDateField);
        intervalValid = false;
    }

    private void onEndDateAction(ActionEvent evt) {
        
    }

    /**
     * Fires on any focus loss, even with the text unchanged, so tabbing through the field after
     * using the picker makes isIntervalValid false.
     */
    private void onBeginFocusLost(FocusEvent evt) {
        intervalValid = false;
    }

    private void onEndFocusLost(FocusEvent evt) {
        intervalValid = false;
    }

    /**
     * Returns an integer that identifies the type of report selected in the
     * list.
     *
     * @return an integer that defines which report is selected. If none is
     * selected, it will return 10.
     */
    public int getReportType() {
        // The switch maps the list position, not the label; e.g. the second entry (index 1) gives
        // 12, and index -1 with no selection falls to the default 10.
        int index = reportList.getSelectedIndex();
        switch (index) {
            case 0:
                return 22;
            case 1:
                return 12;
            case 2:
                return 16;
            case 3:
                return 25;
            case 4:
                return 18;
            default:
                return 10;
        }
    }
    

    /**
     * Gets the starting date of the selected interval.
     *
     * @return a Date instance representing the start date of the selected
     * interval.
     */
    public Date getBeginDate() {
        // Calls toString on the field value, so a value must be present; the time is set to 00:00
        // of that day.
        return parseDate(beginDateField.getValue().toString(), 0, 0);
    }

    /**
     * Gets the end date of the selected interval.
     *
     * @return a Date instance representing the end date of the selected
     * interval.
     */
    public Date getEndDate() {
        // Using 23:59 makes the range cover the whole last day down to its final minute.
        return parseDate(endDateField.getValue().toString(), 23, 59);
    }

    /**
     * Turns the field text into a Date through SUtil.stringToDate, then rewrites the hour and
     * minute; e.g. hour 23 and minute 59 give that same day at 23:59.
     */
    private Date parseDate(String stDate, int hour, int minute) {
        Calendar date = Calendar.getInstance();
        date.setTime(SUtil.stringToDate(stDate));
        // This five-argument set touches only year, month, day, hour of day and minute, so seconds
        // and milliseconds keep whatever the parsed Date had.
        date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DATE), hour, minute);

        return date.getTime();
    }
}
