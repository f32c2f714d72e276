/*
 * Modal dialog for choosing a reporting interval: a whole year, a half, a quarter or a month of
 * the year picked in yearCombo, or two dates taken from a calendar. Each preset writes
 * dd.MM.-prefixed strings ending in the year into the two read-only date fields, builds a Russian
 * caption in periodText, records in monthSelected whether the month preset is active, and calls
 * listener.action(null) when a listener is set. Changing the year rewrites the current dates for
 * the new year instead of running the preset again. The caller opens it with openModal, which
 * blocks until the OK button disposes it, and then reads the dates, caption and month flag through
 * the getters.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.event.ListDataListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

public class IntervalPickerDialog extends JDialog {

    /**
     * Receives a null argument after each change of interval; every call site skips it while it is
     * null.
     */
    private InterformListener listener;
    private String periodText = "";
    /**
     * True only while the dates come from the month preset; yearChanged uses it to recompute the
     * month rather than copy the day and month.
     */
    private boolean monthSelected = false;

    public IntervalPickerDialog(Window parent) {
        // DOCUMENT_MODAL makes setVisible in openModal wait until the dialog is disposed.
        // initComponents must run first, because initState and setLocationRelativeTo need the
        // built and packed components.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        setLocationRelativeTo(parent);
        initState();
    }

    private void initState() {
        // All eight radios share one group, so choosing one deselects the previous one. The
        // deselected button also fires an item event, and each handler ignores that event by
        // checking isSelected.
        radioGroup.add(yearRadio);
        radioGroup.add(firstHalfRadio);
        radioGroup.add(secondHalfRadio);
        radioGroup.add(thirdQuarterRadio);
        radioGroup.add(fourthQuarterRadio);
        radioGroup.add(secondQuarterRadio);
        radioGroup.add(firstQuarterRadio);
        radioGroup.add(monthRadio);
        // Replaces the placeholder model from initComponents; the selection is passed as a String
        // so that it matches the model's String items.
        yearCombo.setModel(new YearComboModel());
        yearCombo.setSelectedItem(Integer.toString(currentYear()));
        // The month list stays disabled until monthRadio is selected, and every other preset
        // disables it again.
        monthCombo.setEnabled(false);
        // These fields are filled only by the presets, by year changes and by the calendar
        // buttons.
        beginDateField.setEditable(false);
        endDateField.setEditable(false);
    }

    public void openModal() {
        // Reset on each opening, while the dates and caption from the previous opening stay in
        // place.
        monthSelected = false;
        setVisible(true);
    }

    public String getPeriodText() {
        return periodText;
    }

    public String getBeginDate() {
        // Returns the empty string for a blank field, otherwise the string form of the field's
        // value.
        if (GalretecUtils.isBlankText(beginDateField.getStringValue())) {
            return "";
        }
        return beginDateField.getValue().toString();
    }

    public String getEndDate() {
        if (GalretecUtils.isBlankText(endDateField.getStringValue())) {
            return "";
        }
        return endDateField.getValue().toString();
    }

    private int currentYear() {
        // Uses the system clock in the default time zone.
        Date now = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        return cal.get(Calendar.YEAR);
    }

    private void updatePeriodText() {
        // A hand-picked date no longer matches a month preset, so the flag drops.
        monthSelected = false;
        // Only null values clear the caption; any non-null strings produce it and notify the
        // listener.
        if ((beginDateField.getStringValue() != null) && (endDateField.getStringValue() != null)) {
            periodText = "c " + beginDateField.getStringValue()
                    + " по " + endDateField.getStringValue();
            if (listener != null) {
                listener.action(null);
            }
        } else {
            periodText = "";
        }
    }

    public boolean isMonthSelected() {
        return monthSelected;
    }

    /**
     * One String per year from baseYear up to the next year; when the current year is 2010 + n,
     * the list holds n + 2 entries.
     */
    class YearComboModel implements ComboBoxModel {

        private List<String> years = new ArrayList<>();
        private final int firstYear;
        private String selectedYear;

        private final int baseYear = 2010;

        public YearComboModel() {
            int currentYear = currentYear();
            firstYear = baseYear;
            // Inclusive of currentYear + 1, so the following year can be chosen as well.
            for (int i = firstYear; i <= currentYear + 1; i++) {
                years.add(Integer.toString(i));
            }
        }

        @Override
        public Object getSelectedItem() {
            return selectedYear;
        }

        @Override
        public void setSelectedItem(Object obj) {
            // Accepts any object without checking it against the list; a null argument throws
            // NullPointerException.
            selectedYear = obj.toString();
        }

        /**
         * No listeners are kept, and the list never changes after construction.
         */
        @Override
        public void addListDataListener(ListDataListener l) {
        }

        @Override
        public Object getElementAt(int index) {
            return years.get(index);
        }

        @Override
        public int getSize() {
            return years.size();
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
        }
    }

    /**
     * monthCombo and yearCombo are raw JComboBox fields, so their setModel calls are unchecked;
     * the annotation silences those warnings.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        radioGroup = new ButtonGroup();
        contentPanel = new JPanel();
        yearRadio = new JRadioButton();
        thirdQuarterRadio = new JRadioButton();
        fourthQuarterRadio = new JRadioButton();
        secondQuarterRadio = new JRadioButton();
        firstQuarterRadio = new JRadioButton();
        yearCombo = new JComboBox<>();
        firstHalfRadio = new JRadioButton();
        secondHalfRadio = new JRadioButton();
        monthRadio = new JRadioButton();
        monthCombo = new JComboBox<>();
        hintLabel = new JLabel();
        endDateLabel = new JLabel();
        okButton = new JButton();
        okSeparator = new JSeparator();
        beginDateLabel = new JLabel();
        datesSeparator = new JSeparator();
        headerSeparator = new JSeparator();
        endPickButton = new JButton();
        endDateField = new SDataTextField();
        beginPickButton = new JButton();
        beginDateField = new SDataTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every component is placed at the fixed pixel coordinates given in its
        // AbsoluteConstraints.
        getContentPane().setLayout(new AbsoluteLayout());

        contentPanel.setPreferredSize(new Dimension(320, 370));
        contentPanel.setLayout(new AbsoluteLayout());

        yearRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        yearRadio.setText("год");
        yearRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                yearOnlyChanged(evt);
            }
        });
        contentPanel.add(yearRadio, new AbsoluteConstraints(10, 80, -1, -1));

        thirdQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        thirdQuarterRadio.setText("I квартал");
        // The button labelled I квартал is thirdQuarterRadio, and its events go to
        // firstQuarterChanged. The other quarter buttons are wired across in the same way, each to
        // the handler that matches its label.
        thirdQuarterRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                firstQuarterChanged(evt);
            }
        });
        contentPanel.add(thirdQuarterRadio, new AbsoluteConstraints(180, 80, -1, -1));

        fourthQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        fourthQuarterRadio.setText("II квартал");
        fourthQuarterRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                secondQuarterChanged(evt);
            }
        });
        contentPanel.add(fourthQuarterRadio, new AbsoluteConstraints(180, 100, -1, -1));

        secondQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        secondQuarterRadio.setText("III квартал");
        secondQuarterRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                thirdQuarterChanged(evt);
            }
        });
        contentPanel.add(secondQuarterRadio, new AbsoluteConstraints(180, 120, -1, -1));

        firstQuarterRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        firstQuarterRadio.setText("IV квартал");
        firstQuarterRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                fourthQuarterChanged(evt);
            }
        });
        contentPanel.add(firstQuarterRadio, new AbsoluteConstraints(180, 140, -1, -1));

        yearCombo.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // Placeholder items that initState replaces with YearComboModel; the item listener added
        // below stays on the combo across that swap.
        yearCombo.setModel(new DefaultComboBoxModel<>(new String[]{"2009", "2010", "2011"}));
        yearCombo.setPreferredSize(new Dimension(80, 20));
        yearCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                yearChanged(evt);
            }
        });
        contentPanel.add(yearCombo, new AbsoluteConstraints(10, 50, 150, -1));

        firstHalfRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        firstHalfRadio.setText("I полугодие");
        firstHalfRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                firstHalfChanged(evt);
            }
        });
        contentPanel.add(firstHalfRadio, new AbsoluteConstraints(70, 80, -1, -1));

        secondHalfRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        secondHalfRadio.setText("II полугодие");
        secondHalfRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                secondHalfChanged(evt);
            }
        });
        contentPanel.add(secondHalfRadio, new AbsoluteConstraints(70, 100, -1, -1));

        monthRadio.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        monthRadio.setText("месяц");
        monthRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                monthRadioChanged(evt);
            }
        });
        contentPanel.add(monthRadio, new AbsoluteConstraints(300, 80, -1, -1));

        monthCombo.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        monthCombo.setModel(new DefaultComboBoxModel<>(new String[]{"январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"}));
        monthCombo.setPreferredSize(new Dimension(90, 20));
        monthCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                monthChanged(evt);
            }
        });
        contentPanel.add(monthCombo, new AbsoluteConstraints(370, 80, 130, -1));

        hintLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        hintLabel.setText("<html>Выберите один из предустановленных интервалов</html>");
        hintLabel.setMinimumSize(new Dimension(300, 60));
        hintLabel.setPreferredSize(new Dimension(300, 60));
        contentPanel.add(hintLabel, new AbsoluteConstraints(10, 10, 370, 30));

        endDateLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        endDateLabel.setText("конечная дата");
        contentPanel.add(endDateLabel, new AbsoluteConstraints(280, 190, -1, 20));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("ОК");
        // Only closes the dialog; the caller reads the chosen values after openModal returns.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });
        contentPanel.add(okButton, new AbsoluteConstraints(320, 230, 230, -1));
        contentPanel.add(okSeparator, new AbsoluteConstraints(10, 220, 540, 10));

        beginDateLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        beginDateLabel.setText("начальная дата");
        contentPanel.add(beginDateLabel, new AbsoluteConstraints(20, 190, -1, 20));
        contentPanel.add(datesSeparator, new AbsoluteConstraints(10, 180, 540, 10));
        contentPanel.add(headerSeparator, new AbsoluteConstraints(10, 40, 540, 10));

        endPickButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar.png")));
        endPickButton.setMaximumSize(new Dimension(23, 23));
        endPickButton.setMinimumSize(new Dimension(23, 23));
        endPickButton.setName("BTN_DATE_BEGIN");
        endPickButton.setPreferredSize(new Dimension(25, 25));
        endPickButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickEndDate(evt);
            }
        });
        contentPanel.add(endPickButton, new AbsoluteConstraints(470, 189, -1, -1));

        endDateField.setEditable(false);
        endDateField.setBackground(new Color(255, 255, 255));
        endDateField.setFont(new Font("Tahoma", 0, 14));
        endDateField.setName("DATE_BEGIN");
        contentPanel.add(endDateField, new AbsoluteConstraints(380, 190, 90, -1));

        beginPickButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar.png")));
        beginPickButton.setMaximumSize(new Dimension(23, 23));
        beginPickButton.setMinimumSize(new Dimension(23, 23));
        beginPickButton.setName("BTN_DATE_BEGIN");
        beginPickButton.setPreferredSize(new Dimension(25, 25));
        beginPickButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickBeginDate(evt);
            }
        });
        contentPanel.add(beginPickButton, new AbsoluteConstraints(210, 189, -1, -1));

        beginDateField.setEditable(false);
        beginDateField.setBackground(new Color(255, 255, 255));
        beginDateField.setFont(new Font("Tahoma", 0, 14));
        beginDateField.setName("DATE_BEGIN");
        contentPanel.add(beginDateField, new AbsoluteConstraints(120, 190, 90, -1));

        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 560, 260));

        pack();
    }

    /**
     * Runs only when both fields hold dates. A month chosen through monthRadio is recomputed for the
     * selected year; otherwise it keeps the day and month of each and puts in the selected year.
     */
    private void yearChanged(ItemEvent evt) {
        if (!GalretecUtils.isBlankText(beginDateField.getStringValue())
                && !GalretecUtils.isBlankText(endDateField.getStringValue())) {
            // Checked first so that a month preset gets the real last day in the new year, for
            // example 28 or 29 for February.
            if (monthSelected) {
                monthChanged(evt);
                return;
            }
            // Keeps the first six characters of each value and appends the new year, so 15.03.A
            // becomes 15.03.B. A 29.02 prefix is carried over unchanged even into a year without
            // that day.
            String date1 = beginDateField.getValue().toString();
            String date2 = endDateField.getValue().toString();
            String year = yearCombo.getSelectedItem().toString();
            beginDateField.setValue(date1.substring(0, 6) + year);
            endDateField.setValue(date2.substring(0, 6) + year);
            // The years in the existing wording are replaced with the selected year.
            periodText = periodText.replace(date1.substring(6), year).replace(date2.substring(6), year);
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    /**
     * Runs on every item event of monthCombo, deselection included, and sets the dates even when
     * monthRadio is not selected. monthSelected follows monthRadio here.
     */
    private void monthChanged(ItemEvent evt) {
        // Index 0 is January, so index 2 gives "3", which is padded to "03"; indexes 9 to 11
        // already give two digits.
        String month = Integer.toString(monthCombo.getSelectedIndex() + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String year = yearCombo.getSelectedItem().toString();

        // The first day of the month is parsed only so that Calendar can report the length of the
        // month.
        Date date = SUtil.getStringDate("01." + month + "." + year);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);

        // Gives 28 or 29 for February depending on the year, and 30 or 31 for the other months.
        String lastDayMonth = Integer.toString(cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        beginDateField.setValue("01." + month + "." + year);
        endDateField.setValue(lastDayMonth + "." + month + "." + year);
        // Calendar.MONTH is zero-based, so the month-name lookup gets the same index that
        // monthCombo uses.
        periodText = GalretecUtils.getMonthNominative(cal.get(Calendar.MONTH))
                + " " + cal.get(Calendar.YEAR) + " г.";
        // Unlike monthRadioChanged, the flag is copied from monthRadio instead of being set to
        // true. A month change while another preset is active therefore leaves the flag false but
        // still overwrites the dates.
        monthSelected = monthRadio.isSelected();
        if (listener != null) {
            listener.action(null);
        }
    }

    private void closeDialog(ActionEvent evt) {
        // Hides the window and lets the waiting setVisible in openModal return; the field
        // components stay available to the getters.
        dispose();
    }

    private void pickEndDate(ActionEvent evt) {
        // The previously selected radio stays selected, so clicking it again fires no item event
        // and does not restore its preset.
        SOptionPane.setDateFromCalendarInField(this, endDateField);
        updatePeriodText();
    }

    private void pickBeginDate(ActionEvent evt) {
        SOptionPane.setDateFromCalendarInField(this, beginDateField);
        updatePeriodText();
    }

    /**
     * The preset handlers below share one shape. Each acts only on selection, writes fixed
     * day-month bounds with the selected year, disables monthCombo, clears monthSelected and
     * notifies the listener. Because their end days are fixed, they need no Calendar.
     */
    private void yearOnlyChanged(ItemEvent evt) {
        if (yearRadio.isSelected()) {
            beginDateField.setValue("01.01." + yearCombo.getSelectedItem().toString());
            endDateField.setValue("31.12." + yearCombo.getSelectedItem().toString());
            monthCombo.setEnabled(false);
            periodText = "годовой за " + yearCombo.getSelectedItem().toString() + " г.";
            monthSelected = false;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    private void firstHalfChanged(ItemEvent evt) {
        if (firstHalfRadio.isSelected()) {
            beginDateField.setValue("01.01." + yearCombo.getSelectedItem().toString());
            endDateField.setValue("30.06." + yearCombo.getSelectedItem().toString());
            monthCombo.setEnabled(false);
            periodText = "1-е полугодие " + yearCombo.getSelectedItem().toString() + " г.";
            monthSelected = false;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    private void secondHalfChanged(ItemEvent evt) {
        if (secondHalfRadio.isSelected()) {
            beginDateField.setValue("01.07." + yearCombo.getSelectedItem().toString());
            endDateField.setValue("31.12." + yearCombo.getSelectedItem().toString());
            monthCombo.setEnabled(false);
            periodText = "2-е полугодие " + yearCombo.getSelectedItem().toString() + " г.";
            monthSelected = false;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    /**
     * Checks thirdQuarterRadio, the button labelled I квартал, and gives 01.01 to 31.03.
     */
    private void firstQuarterChanged(ItemEvent evt) {
        if (thirdQuarterRadio.isSelected()) {
            beginDateField.setValue("01.01." + yearCombo.getSelectedItem().toString());
            endDateField.setValue("31.03." + yearCombo.getSelectedItem().toString());
            monthCombo.setEnabled(false);
            periodText = "1-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
            monthSelected = false;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    /**
     * Checks fourthQuarterRadio, labelled II квартал, and gives 01.04 to 30.06.
     */
    private void secondQuarterChanged(ItemEvent evt) {
        if (fourthQuarterRadio.isSelected()) {
            beginDateField.setValue("01.04." + yearCombo.getSelectedItem().toString());
            endDateField.setValue("30.06." + yearCombo.getSelectedItem().toString());
            monthCombo.setEnabled(false);
            periodText = "2-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
            monthSelected = false;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    /**
     * Checks secondQuarterRadio, labelled III квартал, and gives 01.07 to 30.09.
     */
    private void thirdQuarterChanged(ItemEvent evt) {
        if (secondQuarterRadio.isSelected()) {
            beginDateField.setValue("01.07." + yearCombo.getSelectedItem().toString());
            endDateField.setValue("30.09." + yearCombo.getSelectedItem().toString());
            monthCombo.setEnabled(false);
            periodText = "3-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
            monthSelected = false;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    /**
     * Checks firstQuarterRadio, labelled IV квартал, and gives 01.10 to 31.12.
     */
    private void fourthQuarterChanged(ItemEvent evt) {
        if (firstQuarterRadio.isSelected()) {
            beginDateField.setValue("01.10." + yearCombo.getSelectedItem().toString());
            endDateField.setValue("31.12." + yearCombo.getSelectedItem().toString());
            monthCombo.setEnabled(false);
            periodText = "4-й квартал " + yearCombo.getSelectedItem().toString() + " г.";
            monthSelected = false;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    /**
     * Repeats the month computation of monthChanged for the current combo index, but only on
     * selection. It also enables the combo and sets monthSelected to true whatever the previous
     * state.
     */
    private void monthRadioChanged(ItemEvent evt) {
        if (monthRadio.isSelected()) {
            monthCombo.setEnabled(true);
            String month = Integer.toString(monthCombo.getSelectedIndex() + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String year = yearCombo.getSelectedItem().toString();

            Date date = SUtil.getStringDate("01." + month + "." + year);
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);

            String lastDayMonth = Integer.toString(cal.getActualMaximum(Calendar.DAY_OF_MONTH));

            beginDateField.setValue("01." + month + "." + year);
            endDateField.setValue(lastDayMonth + "." + month + "." + year);
            periodText = GalretecUtils.getMonthNominative(cal.get(Calendar.MONTH))
                    + " " + cal.get(Calendar.YEAR) + " г.";
            monthSelected = true;
            if (listener != null) {
                listener.action(null);
            }
        }
    }

    /**
     * Assigned in initComponents; these fields are null until the constructor has called it.
     */
    private ButtonGroup radioGroup;
    private JLabel beginDateLabel;
    private JPanel contentPanel;
    private JRadioButton firstHalfRadio;
    private JRadioButton firstQuarterRadio;
    private JRadioButton fourthQuarterRadio;
    private JRadioButton monthRadio;
    private JRadioButton secondHalfRadio;
    private JRadioButton secondQuarterRadio;
    private JRadioButton thirdQuarterRadio;
    private JRadioButton yearRadio;
    private SDataTextField beginDateField;
    private JButton beginPickButton;
    private JSeparator datesSeparator;
    private SDataTextField endDateField;
    private JLabel endDateLabel;
    private JButton endPickButton;
    private JSeparator headerSeparator;
    private JLabel hintLabel;
    /**
     * Raw types; the month list holds the twelve month names in combo index order 0 to 11.
     */
    private JComboBox monthCombo;
    private JButton okButton;
    private JSeparator okSeparator;
    private JComboBox yearCombo;



}
