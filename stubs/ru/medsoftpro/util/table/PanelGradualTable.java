/*
 * Stand-in for the outside library ru.medsoftpro.util.table (not to be had), written from the
 * project's callers: a table that fills itself in the background from an HQL query whose results
 * are TableRow objects, showing the rows as they arrive.
 */
package ru.medsoftpro.util.table;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JProgressBar;

import ru.medsoftpro.util.HibernateSession;

public class PanelGradualTable extends PanelWithTable {

    private final JProgressBar progress = new JProgressBar();
    private GradualFiller filler = GradualFiller.idle();

    public PanelGradualTable() {
        progress.setStringPainted(true);
        progress.setVisible(false);
        add(progress, BorderLayout.SOUTH);
    }

    /**
     * Clears the table and loads the query's rows in batches off the event thread. count is the
     * expected number of rows, used for the progress bar.
     */
    public void updateFillerGradual(HibernateSession session, String hql, int count) {
        stopFiller();
        updateTable(List.of());
        progress.setIndeterminate(count <= 0);
        progress.setMaximum(Math.max(count, 1));
        progress.setValue(0);
        progress.setVisible(true);
        // A stopped old filler finishes later too, so the bar follows the current filler only.
        filler = new GradualFiller(session, hql, 0, Integer.MAX_VALUE, this::rowsArrived,
                () -> progress.setVisible(!filler.isDone()));
        filler.execute();
    }

    /** Stops a running fill; rows already shown stay. */
    public void stopFiller() {
        filler.stop();
        progress.setVisible(false);
    }

    public GradualFiller getFiller() {
        return filler;
    }

    /** Selects the row with the same id as row, if it is in the table. */
    public void setSelectedRow(TableRow row) {
        int index = indexOf(row);
        if (index >= 0) {
            selectModelRow(index);
        }
    }

    private void rowsArrived(List<TableRow> rows) {
        appendRows(rows);
        progress.setValue(getTable().getObjectTableModel().getRowCount());
    }
}
