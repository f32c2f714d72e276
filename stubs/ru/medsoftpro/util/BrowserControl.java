/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: opens an address in the system's web browser.
 */
package ru.medsoftpro.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BrowserControl {

    private BrowserControl() {
    }

    public static void displayURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                // Desktops without java.awt.Desktop support (some Linux set-ups).
                new ProcessBuilder("xdg-open", url).start();
            }
        } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
            Logger.getLogger(BrowserControl.class.getName()).log(Level.WARNING, "Cannot open " + url, e);
        }
    }
}
