/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: message boxes, date parsing, number checks, window centring and the
 * system/Java lines of the About box.
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Window;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public final class SUtil {

    /** The date text used throughout the program, e.g. "01.02.2020". */
    static final String DATE_PATTERN = "dd.MM.yyyy";

    private static final String[] DATE_PATTERNS = {DATE_PATTERN, "dd/MM/yyyy"};

    private SUtil() {
    }

    // ---------------------------------------------------------------- message boxes

    public static int Msgbox(Component parent, String msg) {
        return show(parent, msg, defaultTitle(), JOptionPane.INFORMATION_MESSAGE, null);
    }

    public static int Msgbox(String msg) {
        return Msgbox(null, msg);
    }

    public static int Msgbox(Component parent, String msg, String[] buttons) {
        return show(parent, msg, defaultTitle(), JOptionPane.INFORMATION_MESSAGE, buttons);
    }

    public static int Msgbox(Component parent, String msg, String title, String[] buttons) {
        return show(parent, msg, title, JOptionPane.INFORMATION_MESSAGE, buttons);
    }

    /**
     * type is this library's own code, not a JOptionPane constant: the callers pass 1 for a
     * warning ("leave without saving?", "no database connection") and 4 for a confirmation.
     */
    public static int Msgbox(Component parent, String msg, String title, int type, String[] buttons) {
        return show(parent, msg, title, messageType(type), buttons);
    }

    public static int Msgbox(String msg, String title, int type, String[] buttons) {
        return Msgbox(null, msg, title, type, buttons);
    }

    public static int MsgboxQuestion(Component parent, String msg, String[] buttons) {
        return show(parent, msg, UIManager.getString("OptionPane.titleText"),
                JOptionPane.QUESTION_MESSAGE, buttons);
    }

    private static int messageType(int type) {
        switch (type) {
            case 1:
                return JOptionPane.WARNING_MESSAGE;
            case 4:
                return JOptionPane.QUESTION_MESSAGE;
            default:
                return JOptionPane.PLAIN_MESSAGE;
        }
    }

    private static String defaultTitle() {
        return UIManager.getString("OptionPane.messageDialogTitle");
    }

    /**
     * Shows a modal option dialog and returns the 1-based number of the pressed button; a dialog
     * closed without a button gives 0. Without buttons a single OK button is shown.
     */
    private static int show(Component parent, String msg, String title, int messageType, String[] buttons) {
        Object initial = (buttons == null || buttons.length == 0) ? null : buttons[0];
        int answer = JOptionPane.showOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION,
                messageType, null, buttons, initial);
        return answer + 1;
    }

    // ---------------------------------------------------------------- dates

    /** Parses "dd.MM.yyyy" (also "dd/MM/yyyy" and the default-locale medium date); null if not a date. */
    public static Date stringToDate(String s) {
        return parseAnyDate(s);
    }

    /** Same as stringToDate. */
    public static Date getStringDate(String s) {
        return parseAnyDate(s);
    }

    /** True if s is a real calendar date written as dd.MM.yyyy or dd/MM/yyyy. */
    public static boolean isDate(String s) {
        if (s == null) {
            return false;
        }
        for (String pattern : DATE_PATTERNS) {
            if (parse(s.trim(), new SimpleDateFormat(pattern)) != null) {
                return true;
            }
        }
        return false;
    }

    /** Number of calendar days from begin to end, both days counted (01.03 to 31.03 gives 31). */
    public static int getDaysBetweenDate(Date begin, Date end) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate first = Instant.ofEpochMilli(begin.getTime()).atZone(zone).toLocalDate();
        LocalDate last = Instant.ofEpochMilli(end.getTime()).atZone(zone).toLocalDate();
        return (int) ChronoUnit.DAYS.between(first, last) + 1;
    }

    private static Date parseAnyDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String text = s.trim();
        for (String pattern : DATE_PATTERNS) {
            Date date = parse(text, new SimpleDateFormat(pattern));
            if (date != null) {
                return date;
            }
        }
        // Text made by DateFormat.getDateInstance() in the program's locale.
        return parse(text, DateFormat.getDateInstance());
    }

    /** Strict parse of the whole text; null when it does not fit. */
    static Date parse(String text, DateFormat format) {
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return (date != null && position.getIndex() == text.length()) ? date : null;
    }

    // ---------------------------------------------------------------- numbers

    public static boolean isDouble(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Plain decimal number such as "12", "-3" or "4.5". */
    public static boolean isNum(String s) {
        return s != null && s.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** Non-empty text made of the digits 0-9 only. */
    public static boolean isDigit(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /** An int greater than zero, as Integer.parseInt reads it. */
    public static boolean isPositiveInteger(String s) {
        if (s == null) {
            return false;
        }
        try {
            return Integer.parseInt(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- windows and system

    public static void setCenter(Window w) {
        w.setLocationRelativeTo(null);
    }

    public static String getSystemInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " (" + System.getProperty("os.arch") + ")";
    }

    public static String getJavaInfo() {
        return System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }
}
