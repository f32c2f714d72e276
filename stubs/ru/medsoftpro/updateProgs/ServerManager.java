/*
 * Stand-in for the outside update-server client (ru.medsoftpro.updateProgs) that cannot be had,
 * written from the project's callers. There is no update server to ask, so it collects the data
 * the program puts, its check finds no newer version (it never announces one through
 * FrameVersion), and a user-started update only tells the user that no update is available.
 */
package ru.medsoftpro.updateProgs;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ServerManager {

    private static final Logger LOG = Logger.getLogger(ServerManager.class.getName());

    /** Key under which the program puts its installed version (UPDATE_KEY). */
    private static final int KEY_VERSION = 1200;

    private final FrameVersion frame;
    private final Map<Integer, String> data = new LinkedHashMap<>();
    private Component frameParent;

    /**
     * frame may be null (then messages use the parent set by setFrameParent, if any). The options
     * are not read: with no server there is nothing to compare them with.
     */
    public ServerManager(FrameVersion frame, ProgramProperties options) {
        this.frame = frame;
    }

    /** Stores a value the update request would carry; a later value for the same key replaces it. */
    public void putData(int key, String value) {
        data.put(key, value);
    }

    /** The value put under key, or null if none was put. */
    public String getData(int key) {
        return data.get(key);
    }

    /** Owner for the messages shown to the user. */
    public void setFrameParent(Component parent) {
        this.frameParent = parent;
    }

    /**
     * The background check for a newer version. With no update server to answer it finds none,
     * so the "update" menu stays hidden.
     */
    public void start() {
        LOG.info("Update check: no update server available, no newer version found (installed: "
                + data.get(KEY_VERSION) + ")");
    }

    /** The user asked to install the announced update: there is none. */
    public void startServerUpdate() {
        tellNoUpdate();
    }

    /** The user asked to check for updates now: there is none. */
    public void startServerForceUpdate() {
        tellNoUpdate();
    }

    private void tellNoUpdate() {
        StringBuilder msg = new StringBuilder("Обновление недоступно: сервер обновлений не отвечает.");
        String version = data.get(KEY_VERSION);
        if (version != null) {
            msg.append("\nУстановленная версия: ").append(version);
        }
        JOptionPane.showMessageDialog(owner(), msg.toString(), "Обновление",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private Component owner() {
        if (frameParent != null) {
            return frameParent;
        }
        return frame != null ? frame.getJFrame() : null;
    }
}
