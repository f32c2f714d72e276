package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Filters character insertion in text fields to capitalize any first
 * character inserted at the beginning of a field.
 */
public class CapitalizeFirstFilter extends DocumentFilter {

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        // Only text placed at position 0 is changed, and only its first character. Text placed
        // anywhere else passes through untouched.
        if (offset == 0) { // Beginning of the field            
            fb.replace(offset, length, capitalizeFirst(text), attrs);
        } else {
            fb.replace(offset, length, text, attrs);
        }
    }
    
    private String capitalizeFirst(String name) {
        // Null or empty text becomes "", so a replace that only deletes still works.
        if (name == null || name.isEmpty())
            return "";
        
        String first = name.substring(0, 1).toUpperCase();
        String last = name.substring(1, name.toString().length());        
        return (first + last);
    }
    
}
