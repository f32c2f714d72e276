/*
 * Stand-in for the outside licence module (report.*) that cannot be had, written from the
 * project's callers: the callback StartReport.start calls once its check is done.
 */
package report.utilities;

public interface RepListener {

    void action(Object o);
}
