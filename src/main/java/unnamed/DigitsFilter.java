/*
 * Strips every non-digit from text typed or pasted into a field before it reaches the document.
 * Insert and replace both pass through digitsOf.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into a text field, so its text can go to Integer.parseInt. Decimal values use
 * NumericDocumentFilter instead.
 */
public class DigitsFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        super.insertString(fb, offset, digitsOf(text), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // A paste of "12a3" stores "123". A paste with no digits still replaces the selection with
        // "", so the selected text is deleted.
        super.replace(fb, offset, length, digitsOf(text), attrs);
    }

    private static String digitsOf(String text) {
        // Null is passed on unchanged to the superclass call.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Character.isDigit also accepts digits from other Unicode scripts, and
            // Integer.parseInt accepts those as well.
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
