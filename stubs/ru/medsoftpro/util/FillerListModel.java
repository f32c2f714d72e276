/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: named choice lists that ComponentsManager.fillComboBoxModel puts into the
 * combo boxes of the same name.
 */
package ru.medsoftpro.util;

import java.util.HashMap;
import java.util.Map;

public class FillerListModel {

    private final Map<String, String[]> lists = new HashMap<>();

    public FillerListModel() {
    }

    /** Registers the items of the combo box named key. */
    protected void fillModel(String key, String[] items) {
        lists.put(key, items);
    }

    /** The items registered under key, or null. */
    String[] getItems(String key) {
        return lists.get(key);
    }
}
