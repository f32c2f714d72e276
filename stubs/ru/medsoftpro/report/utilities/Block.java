/*
 * Stand-in for the outside report engine (ru.medsoftpro.report) that cannot be had, written from
 * the project's callers. A Block is one sub-template placed on a preview page: it holds its
 * template URL, its position, its added lines, its named texts and a caller's tag. Nothing is
 * rendered here; PreviewManagerDialog lists what a block holds.
 */
package ru.medsoftpro.report.utilities;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Block {

    private final URL template;
    private final List<String> lines = new ArrayList<>();
    private final Map<String, String> texts = new LinkedHashMap<>();
    private Object tag;
    private int x;
    private int y;

    /** template may be null when the project's resource is missing. */
    public Block(URL template) {
        this.template = template;
    }

    /** Appends one line to the block (several blanks can share one block). */
    public void addLine(String text) {
        lines.add(text);
    }

    /** Sets the value of a named field of this block; a second call replaces the value. */
    public void addText(String field, String value) {
        texts.put(field, value);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public URL getTemplate() {
        return template;
    }

    /** The added lines, in the order they were added (read-only view). */
    public List<String> getLines() {
        return Collections.unmodifiableList(lines);
    }

    /** The named texts, in the order they were first set (read-only view). */
    public Map<String, String> getTexts() {
        return Collections.unmodifiableMap(texts);
    }
}
