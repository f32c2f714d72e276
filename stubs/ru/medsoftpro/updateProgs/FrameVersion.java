/*
 * Stand-in for the outside update-server client (ru.medsoftpro.updateProgs) that cannot be had,
 * written from the project's callers: the window through which an update manager would announce
 * a newer version (implemented by the project's MainFrame).
 */
package ru.medsoftpro.updateProgs;

import javax.swing.JFrame;

public interface FrameVersion {

    /** The program's main window. */
    JFrame getJFrame();

    /** Shows or hides the "update" menu with the given version text. */
    void setVisibleVersion(Boolean visible, String itemText);
}
