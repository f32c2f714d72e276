/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: a time field with the mask ##:##, placeholder '_' (empty text "__:__") and
 * a String value "HH:mm".
 */
package ru.medsoftpro.util;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class STimeTextField extends JFormattedTextField {

    private static final long serialVersionUID = 1L;

    public STimeTextField() {
        super(createFormatter());
    }

    private static MaskFormatter createFormatter() {
        try {
            MaskFormatter formatter = new MaskFormatter("##:##") {
                private static final long serialVersionUID = 1L;

                // Only a real time of day (00:00 to 23:59) is committed.
                @Override
                public Object stringToValue(String text) throws ParseException {
                    Object value = super.stringToValue(text);
                    String s = String.valueOf(value);
                    int hours = Integer.parseInt(s.substring(0, 2));
                    int minutes = Integer.parseInt(s.substring(3, 5));
                    if (hours > 23 || minutes > 59) {
                        throw new ParseException("Not a time: " + text, 0);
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
}
