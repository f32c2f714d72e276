/*
 * Wraps java.util.prefs user preferences. Each className selects a child node under one fixed root
 * node, and nodeName is the key within that node.
 */
package unnamed;

import java.util.prefs.Preferences;

public class PreferencesStore {

    /**
     * node() creates the path if it does not yet exist, so the first run needs no setup.
     */
    public static final Preferences rootPrefs = Preferences.userRoot().node("ru/medsoftpro/Disp869");

    public static void putString(String className, String nodeName, String value) {
        Preferences node = rootPrefs.node(className);
        node.put(nodeName, value);
    }

    public static void putInt(String className, String nodeName, int value) {
        Preferences node = rootPrefs.node(className);
        node.putInt(nodeName, value);
    }

    /**
     * Preferences.getInt returns def both when the key is missing and when the stored text does
     * not parse as an int.
     */
    public static int getInt(String className, String nodeName, int def) {
        Preferences node = rootPrefs.node(className);
        return node.getInt(nodeName, def);
    }

    /**
     * A missing key gives "", so callers cannot tell an absent value from an empty one.
     */
    public static String getString(String className, String nodeName) {
        Preferences node = rootPrefs.node(className);
        return node.get(nodeName, "");
    }
}
