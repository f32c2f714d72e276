/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: once started, Ctrl+PrintScreen copies a picture of the program's active
 * window (the main frame or one of its dialogs) to the system clipboard.
 */
package ru.medsoftpro.util;

import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class ClipboardScreen {

    private final JFrame frame;

    public ClipboardScreen(JFrame frame) {
        this.frame = frame;
    }

    /** Installs the key handler; PrintScreen arrives in Java only as a key release. */
    public void start() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
            if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_PRINTSCREEN
                    && e.isControlDown()) {
                Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
                if (belongsToFrame(window)) {
                    copyToClipboard(window);
                    return true;
                }
            }
            return false;
        });
    }

    private boolean belongsToFrame(Window window) {
        for (Window w = window; w != null; w = w.getOwner()) {
            if (w == frame) {
                return true;
            }
        }
        return false;
    }

    private static void copyToClipboard(Window window) {
        if (window.getWidth() <= 0 || window.getHeight() <= 0) {
            return;
        }
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            window.printAll(g);
        } finally {
            g.dispose();
        }
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(image), null);
        } catch (IllegalStateException e) {
            Logger.getLogger(ClipboardScreen.class.getName()).log(Level.WARNING, "Clipboard is busy", e);
        }
    }

    /** An image on the clipboard. */
    private static final class ImageSelection implements Transferable {

        private final BufferedImage image;

        ImageSelection(BufferedImage image) {
            this.image = image;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {DataFlavor.imageFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.imageFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return image;
        }
    }
}
