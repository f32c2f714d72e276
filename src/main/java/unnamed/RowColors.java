package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ru.medsoftpro.util.ToupleTwo;

/**
 * Provides methods to apply stored or default row colors to components.
 */
public class RowColors {

    /**
     * Default colors keyed by row id plus "frgrnd" or "bkgrnd", e.g. "100bkgrnd". Values are
     * packed ARGB ints from getRGB with alpha 255, so they are negative: black is -16777216. Only
     * rows 100, 102, 105, 110, 115 and 125 have defaults.
     */
    private static final Map<String, Integer> colorTable = new HashMap<>();

    static {
        colorTable.put(Integer.toString(100)
                + "frgrnd", new Color(0, 0, 0).getRGB());
        colorTable.put(Integer.toString(100)
                + "bkgrnd", new Color(204, 255, 204).getRGB());
        colorTable.put(Integer.toString(102)
                + "frgrnd", new Color(102, 102, 102).getRGB());
        colorTable.put(Integer.toString(102)
                + "bkgrnd", new Color(204, 255, 204).getRGB());
        colorTable.put(Integer.toString(105)
                + "frgrnd", new Color(0, 0, 0).getRGB());
        colorTable.put(Integer.toString(105)
                + "bkgrnd", new Color(255, 255, 255).getRGB());
        colorTable.put(Integer.toString(110)
                + "frgrnd", new Color(102, 102, 102).getRGB());
        colorTable.put(Integer.toString(110)
                + "bkgrnd", new Color(255, 255, 255).getRGB());
        colorTable.put(Integer.toString(115)
                + "frgrnd", new Color(255, 255, 255).getRGB());
        colorTable.put(Integer.toString(115)
                + "bkgrnd", new Color(0, 153, 255).getRGB());
        colorTable.put(Integer.toString(125)
                + "frgrnd", new Color(0, 0, 0).getRGB());
        colorTable.put(Integer.toString(125)
                + "bkgrnd", new Color(233, 233, 252).getRGB());
    }

    /**
     * Applies the matching colors of the 'row' to the specified JTextField
     * component.
     *
     * @param lbl the JTextField component.
     * @param rowName identifier of the row.
     */
    public static void applyToField(JTextField lbl, int rowName) {
        ToupleTwo<Integer, Integer> colorName = getStoredColors(rowName);
        lbl.setBackground(new Color(colorName.first));
        lbl.setForeground(new Color(colorName.second));
    }

    /**
     * Applies the matching colors of the 'row' to the specified JCheckBox
     * component.
     *
     * @param lbl the JCheckBox component.
     * @param rowName identifier of the row.
     */
    public static void applyToCheckBox(JCheckBox lbl, int rowName) {
        ToupleTwo<Integer, Integer> colorName = getStoredColors(rowName);
        lbl.setBackground(new Color(colorName.first));
        lbl.setForeground(new Color(colorName.second));
    }

    /**
     * Applies the matching colors of the 'row' to the specified JLabel
     * component.
     *
     * @param lbl the JLabel component.
     * @param rowName identifier of the row.
     */
    public static void applyToLabel(JLabel lbl, int rowName) {
        ToupleTwo<Integer, Integer> colorName = getStoredColors(rowName);
        // A JLabel is not opaque by default and would not paint the background otherwise.
        lbl.setOpaque(true);
        lbl.setBackground(new Color(colorName.first));
        lbl.setForeground(new Color(colorName.second));
    }

    /**
     * Stores the colors selected for a row.
     *
     * @param rowName identifier of the row.
     * @param foreground the desired foreground color.
     * @param background the desired background color.
     */
    public static void storeColors(int rowName, int foreground, int background) {
        // Stored under node "bm" as decimal strings, with the same key form as the default table,
        // so getStoredColors can parse them back.
        PreferencesStore.putString("bm", Integer.toString(rowName) + "frgrnd", Integer.toString(foreground));
        PreferencesStore.putString("bm", Integer.toString(rowName) + "bkgrnd", Integer.toString(background));
    }

    /**
     * Gets the stored colors for the given row name.
     *
     * @param rowName identifier of the row.
     * @return a ToupleTwo object with the stored colors of the row. They are in
     * the order [background][foreground].
     */
    public static ToupleTwo<Integer, Integer> getStoredColors(int rowName) {
        // A non-empty stored value wins over the default. Non-numeric stored text makes parseInt
        // throw NumberFormatException. A row with no stored value must be in the default table;
        // otherwise unboxing the missing default throws NullPointerException.
        int colorForeground;
        String stForeground = PreferencesStore.getString("bm", Integer.toString(rowName) + "frgrnd");
        if (stForeground != null && !stForeground.isEmpty()) {
            colorForeground = Integer.parseInt(stForeground);
        } else {
            colorForeground = getDefaultColor(Integer.toString(rowName) + "frgrnd");
        }

        int colorBackground;
        String stBackground = PreferencesStore.getString("bm", Integer.toString(rowName) + "bkgrnd");
        if (stBackground != null && !stBackground.isEmpty()) {
            colorBackground = Integer.parseInt(stBackground);
        } else {
            colorBackground = getDefaultColor(Integer.toString(rowName) + "bkgrnd");
        }

        // Background first, foreground second. The apply methods read first as the background.
        return new ToupleTwo(colorBackground, colorForeground);
    }

    public static int getDefaultColor(String colorName) {
        return colorTable.get(colorName);
    }

}
