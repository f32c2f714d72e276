/*
 * Stand-in for the outside report engine (ru.medsoftpro.report) that cannot be had, written from
 * the project's callers. It only holds the page-orientation constant the project passes to
 * PreviewManagerDialog; the value is java.awt.print.PageFormat's landscape code.
 */
package ru.medsoftpro.report.utilities;

import java.awt.print.PageFormat;

public final class Utils {

    /** Landscape ("album") page orientation, as java.awt.print.PageFormat.LANDSCAPE. */
    public static final int ALBUM_ORIENTATION = PageFormat.LANDSCAPE;

    private Utils() {
    }
}
