/*
 * Stand-in for the outside library ru.medsoftpro.util.table (not to be had), written from the
 * project's callers: the superclass of every table row, also of the JPA entities shown in tables.
 * It is not a mapped superclass, so Hibernate ignores its state.
 */
package ru.medsoftpro.util.table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class TableRow {

    /** Cell values in column order; subclasses fill it directly or through addToList. */
    protected List<Object> list = new ArrayList<>();

    protected void addToList(String value) {
        list.add(value);
    }

    /** Dates are kept as Date (may be null); the table renderers format them. */
    protected void addToList(Date value) {
        list.add(value);
    }

    protected void addToList(int value) {
        list.add(value);
    }

    protected void addToList(boolean value) {
        list.add(value);
    }

    /** Identity of the row; the tables match rows by it. */
    public abstract Integer getId();

    /** Value of the given cell; a column past the filled cells gives an empty string. */
    public Object getColumnValue(int column) {
        if (column >= 0 && column < list.size()) {
            return list.get(column);
        }
        return "";
    }
}
