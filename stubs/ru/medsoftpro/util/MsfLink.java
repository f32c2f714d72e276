/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: the vendor's logo/site label on the About box. The callers only create it,
 * give it a font and place it; the vendor's logo and address are not known here, so the label
 * stays empty and transparent.
 */
package ru.medsoftpro.util;

import javax.swing.JLabel;

public class MsfLink extends JLabel {

    private static final long serialVersionUID = 1L;

    public MsfLink() {
        setOpaque(false);
    }
}
