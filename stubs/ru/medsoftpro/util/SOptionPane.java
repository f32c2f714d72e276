/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: a small modal calendar that puts the picked date into a date field.
 */
package ru.medsoftpro.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public final class SOptionPane {

    private SOptionPane() {
    }

    /**
     * Shows the calendar over owner, starting at the field's date (today when empty). A picked
     * day is written into the field and true returned; closing the calendar returns false.
     */
    public static boolean setDateFromCalendarInField(Window owner, SDataTextField field) {
        Date start = field.getDateValue();
        CalendarDialog dialog = new CalendarDialog(owner, start != null ? start : new Date());
        dialog.setLocationRelativeTo(field.isShowing() ? field : owner);
        dialog.setVisible(true);
        if (dialog.picked == null) {
            return false;
        }
        field.setDateValue(dialog.picked);
        return true;
    }

    /** Month view: navigation buttons on top, a 7-column grid of day buttons below. */
    private static final class CalendarDialog extends JDialog {

        private static final long serialVersionUID = 1L;

        private final Calendar month = Calendar.getInstance();
        private final Calendar marked = Calendar.getInstance();
        private final JLabel title = new JLabel("", SwingConstants.CENTER);
        private final JPanel grid = new JPanel(new GridLayout(0, 7, 2, 2));
        private Date picked;

        CalendarDialog(Window owner, Date start) {
            super(owner, Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(false);
            marked.setTime(start);
            month.setTime(start);
            month.set(Calendar.DAY_OF_MONTH, 1);

            JPanel top = new JPanel(new BorderLayout());
            JPanel back = new JPanel(new GridLayout(1, 2));
            back.add(navButton("\u00ab", Calendar.YEAR, -1));
            back.add(navButton("\u2039", Calendar.MONTH, -1));
            JPanel forward = new JPanel(new GridLayout(1, 2));
            forward.add(navButton("\u203a", Calendar.MONTH, 1));
            forward.add(navButton("\u00bb", Calendar.YEAR, 1));
            title.setFont(title.getFont().deriveFont(Font.BOLD));
            top.add(back, BorderLayout.WEST);
            top.add(title, BorderLayout.CENTER);
            top.add(forward, BorderLayout.EAST);

            grid.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            getContentPane().add(top, BorderLayout.NORTH);
            getContentPane().add(grid, BorderLayout.CENTER);

            getRootPane().registerKeyboardAction(e -> dispose(),
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            showMonth();
        }

        private JButton navButton(String text, int unit, int amount) {
            JButton button = new JButton(text);
            button.setMargin(new java.awt.Insets(2, 4, 2, 4));
            button.setFocusable(false);
            button.addActionListener(e -> {
                month.add(unit, amount);
                showMonth();
            });
            return button;
        }

        private void showMonth() {
            String caption = new SimpleDateFormat("LLLL yyyy").format(month.getTime());
            title.setText(caption.substring(0, 1).toUpperCase() + caption.substring(1));
            grid.removeAll();

            // Weekday headings, starting with the locale's first day of the week.
            String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
            int firstDay = month.getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                int dayOfWeek = (firstDay - 1 + i) % 7 + 1;
                JLabel heading = new JLabel(weekdays[dayOfWeek], SwingConstants.CENTER);
                if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                    heading.setForeground(Color.RED.darker());
                }
                grid.add(heading);
            }

            // Empty cells before the 1st, then one button per day.
            int lead = (month.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
            for (int i = 0; i < lead; i++) {
                grid.add(new JLabel());
            }
            Calendar today = Calendar.getInstance();
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= days; day++) {
                JButton button = new JButton(Integer.toString(day));
                button.setMargin(new java.awt.Insets(2, 2, 2, 2));
                if (isSameDay(marked, day)) {
                    button.setFont(button.getFont().deriveFont(Font.BOLD));
                }
                if (isSameDay(today, day)) {
                    button.setForeground(Color.BLUE);
                }
                final int chosen = day;
                button.addActionListener(e -> pick(chosen));
                grid.add(button);
            }
            grid.revalidate();
            grid.repaint();
            pack();
        }

        private boolean isSameDay(Calendar c, int day) {
            return c.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && c.get(Calendar.DAY_OF_MONTH) == day;
        }

        private void pick(int day) {
            Calendar result = (Calendar) month.clone();
            result.set(Calendar.DAY_OF_MONTH, day);
            result.set(Calendar.HOUR_OF_DAY, 0);
            result.set(Calendar.MINUTE, 0);
            result.set(Calendar.SECOND, 0);
            result.set(Calendar.MILLISECOND, 0);
            picked = result.getTime();
            dispose();
        }
    }
}
