/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: a time field with the mask ##:##, placeholder '_' (empty text "__:__") and
 * a String value "HH:mm".
 */
package ru.medsoftpro.util;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class STimeTextField extends JFormattedTextField {

    private static final long serialVersionUID = 1L;

    public STimeTextField() {
        super(createFormatter());
    }

    // Only a real time of day (00:00 to 23:59) is committed.
    private static MaskFormatter createFormatter() {
        return SDataTextField.maskFormatter("##:##", s -> Integer.parseInt(s.substring(0, 2)) <= 23
                && Integer.parseInt(s.substring(3, 5)) <= 59);
    }
}
