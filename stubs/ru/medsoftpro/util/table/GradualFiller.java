/*
 * Stand-in for the outside library ru.medsoftpro.util.table (not to be had), written from the
 * project's callers: the background loader that PanelGradualTable.getFiller() returns. It runs an
 * HQL query that yields TableRow objects in batches off the event thread and hands each batch to
 * the table on the event thread.
 */
package ru.medsoftpro.util.table;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.SwingWorker;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.medsoftpro.util.HibernateSession;

public class GradualFiller extends SwingWorker<Void, TableRow> {

    private static final int BATCH = 100;

    private final HibernateSession sessions;
    private final String hql;
    private final int first;
    private final int limit;
    private final Consumer<List<TableRow>> sink;
    private final Runnable onFinish;
    // Set by stop(); a filler that has already finished is not cancelled by cancel(), and its
    // last batch may still be waiting for the event thread.
    private volatile boolean stopped;

    /**
     * Loads up to limit rows starting at row first; sink receives the rows on the event thread,
     * onFinish runs there once the filler is done, whether it ended or was stopped.
     */
    GradualFiller(HibernateSession sessions, String hql, int first, int limit,
            Consumer<List<TableRow>> sink, Runnable onFinish) {
        this.sessions = sessions;
        this.hql = hql;
        this.first = first;
        this.limit = limit;
        this.sink = sink;
        this.onFinish = onFinish;
    }

    /** A filler that never runs and already counts as done. */
    static GradualFiller idle() {
        GradualFiller filler = new GradualFiller(null, null, 0, 0, rows -> { }, () -> { });
        filler.cancel(false);
        return filler;
    }

    /**
     * Stops loading after the current batch; no more rows reach the table. No interrupt is used,
     * so a running JDBC call is not disturbed.
     */
    public void stop() {
        stopped = true;
        cancel(false);
    }

    @Override
    protected Void doInBackground() {
        // The session is opened and closed on this worker thread.
        Session session = sessions.openSession();
        try {
            Query query = session.createQuery(hql);
            int loaded = 0;
            while (!isCancelled() && loaded < limit) {
                int size = Math.min(BATCH, limit - loaded);
                List<?> batch = query.setFirstResult(first + loaded).setMaxResults(size).list();
                publish(batch.toArray(new TableRow[0]));
                loaded += batch.size();
                if (batch.size() < size) {
                    break;
                }
            }
        } finally {
            sessions.closeSession();
        }
        return null;
    }

    @Override
    protected void process(List<TableRow> rows) {
        if (!stopped) {
            sink.accept(new ArrayList<>(rows));
        }
    }

    @Override
    protected void done() {
        if (!isCancelled()) {
            try {
                get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
        onFinish.run();
    }
}
