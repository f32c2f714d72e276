/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: a transparent label with anti-aliased text, laid over the background
 * pictures of the splash screen and the About box.
 */
package ru.medsoftpro.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class NJlabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public NJlabel() {
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            super.paintComponent(g2);
        } finally {
            g2.dispose();
        }
    }
}
