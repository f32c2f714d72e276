/*
 * Lets a Swing document accept only decimal numbers with up to eight integer digits and up to two
 * fraction digits, treating a typed comma as a point.
 */
package unnamed;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumericDocumentFilter extends DocumentFilter {

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        String nText = text.replace(",", ".");
        String txt = fb.getDocument().getText(0, fb.getDocument().getLength());
        
        // Text as it would be after the replacement
        String fText = txt.substring(0, offset) + nText + txt.substring(offset + length, txt.length());
        
        // The whole resulting text is tested, so typing '9' after eight digits is refused; a
        // refused edit still removes whatever range it was replacing.
        if (isValidNumber(fText))
            fb.replace(offset, length, nText, attrs);
        else 
            fb.replace(offset, length, "", attrs);
    }    
    
    public boolean isValidNumber(String st) {
        // Accepts '12', '12.' and '12.34'; rejects '.5', '1.234' and the empty string.
        String regex = "([0-9]{1,8})|([0-9]{1,8}[.]{1})|([0-9]{1,8}[.]{1}[0-9]{1,2})";
        Pattern p = Pattern.compile(regex);
        return p.matcher(st).matches();
    }

}
