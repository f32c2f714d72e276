/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: a date field with the mask ##.##.####, placeholder '_' (empty text
 * "__.__.____") and a String value "dd.MM.yyyy".
 */
package ru.medsoftpro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class SDataTextField extends JFormattedTextField {

    private static final long serialVersionUID = 1L;

    public SDataTextField() {
        super(createFormatter());
        setColumns(10); // the width of a date, "dd.MM.yyyy"
    }

    private static MaskFormatter createFormatter() {
        return maskFormatter("##.##.####", text -> toDate(text) != null);
    }

    /**
     * A formatter for the mask with placeholder '_' and a String value; it commits only text that
     * isValid accepts (shared with STimeTextField).
     */
    static MaskFormatter maskFormatter(String mask, Predicate<String> isValid) {
        try {
            MaskFormatter formatter = new MaskFormatter(mask) {
                private static final long serialVersionUID = 1L;

                @Override
                public Object stringToValue(String text) throws ParseException {
                    Object value = super.stringToValue(text);
                    if (!isValid.test(String.valueOf(value))) {
                        throw new ParseException("Not valid: " + text, 0);
                    }
                    return value;
                }
            };
            formatter.setPlaceholderCharacter('_');
            formatter.setValueClass(String.class);
            return formatter;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Date toDate(String text) {
        return SUtil.parse(text, new SimpleDateFormat(SUtil.DATE_PATTERN));
    }

    /** The entered date (time 00:00), or null when the field is empty. */
    public Date getDateValue() {
        String text = getStringValue();
        return text == null ? null : toDate(text);
    }

    /** Shows d as dd.MM.yyyy; null clears the field. */
    public void setDateValue(Date d) {
        setValue(d == null ? "" : new SimpleDateFormat(SUtil.DATE_PATTERN).format(d));
    }

    /** True when no date is entered. */
    public boolean isEmpty() {
        return getStringValue() == null;
    }

    /**
     * The date the field shows as "dd.MM.yyyy", committed or not; null when it shows no whole date
     * (only the mask, or a date half typed).
     */
    public String getStringValue() {
        String text = getText();
        return toDate(text) == null ? null : text;
    }
}
