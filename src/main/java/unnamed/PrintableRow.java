/*
 * Table row holding an id, key, value and print flag, which exposes the value as column 0 and the
 * flag as column 1.
 */
package unnamed;

import ru.medsoftpro.util.table.TableRow;

/**
 * Печать
 */
public class PrintableRow extends TableRow {
    private final int id;
    private String key;
    private final String value;
    private boolean print;

    public PrintableRow(int id, String key, String value, boolean isPrint) {
        this.id = id;
        this.key = key;
        this.print = isPrint;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isPrint() {
        return print;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setPrint(boolean isPrintBlank) {
        this.print = isPrintBlank;
    }

    /**
     * The key is not exposed as a column, any column other than 0 or 1 returns null, and the flag
     * comes back boxed as a Boolean.
     */
    @Override
    public Object getColumnValue(int column) {
        switch (column) {
            case 0: return value;
            case 1: return print;
        }
        return null;
    }
}
