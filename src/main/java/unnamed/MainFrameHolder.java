/*
 * Holds one application JFrame statically. install stores it, and it replaces any frame stored
 * earlier. Calling getMainFrame before install throws NullPointerException, because instance is
 * still null.
 */
package unnamed;

import javax.swing.JFrame;

public class MainFrameHolder {

    private JFrame frame;
    private static MainFrameHolder instance = null;

    private MainFrameHolder(JFrame frame) {
        this.frame = frame;
    }

    private JFrame getFrame() {
        return frame;
    }

    public static void install(JFrame frame) {
        instance = new MainFrameHolder(frame);
    }

    public static JFrame getMainFrame() {
        return instance.getFrame();
    }
}
