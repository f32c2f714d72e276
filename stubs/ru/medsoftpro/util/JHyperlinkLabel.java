/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: a label that looks like a hyperlink and reports a click to an observer.
 */
package ru.medsoftpro.util;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

public class JHyperlinkLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private String link;
    private InterformListener observer;

    public JHyperlinkLabel() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (observer != null && link != null) {
                    observer.action(link);
                }
            }
        });
    }

    /** Makes the label a link to link: underlined text, hand cursor; a click reports link. */
    public void prepareLabel(String link) {
        this.link = link;
        if (getText() == null || getText().isEmpty()) {
            setText(link);
        }
        Map<TextAttribute, Object> attributes = new HashMap<>(getFont().getAttributes());
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        setFont(getFont().deriveFont(attributes));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setToolTipText(link);
    }

    /** observer.action(link) is called on every click. */
    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }
}
