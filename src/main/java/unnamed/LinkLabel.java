/*
 * Shows a blue label with a hand cursor that, on a mouse click, hands its current text to the
 * listener given to setClickListener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import ru.medsoftpro.util.InterformListener;

/**
 * A label drawn as a hyperlink. A click calls the listener with the label's text.
 */
public class LinkLabel extends JLabel {

    private InterformListener clickListener;

    public LinkLabel() {
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click does nothing while the label is disabled or before any listener is set.
                if (clickListener != null && isEnabled()) {
                    clickListener.action(getText());
                }
            }
        });
    }

    public void setClickListener(InterformListener listener) {
        clickListener = listener;
    }
}
