package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import ru.medsoftpro.report.PreviewManagerDialog;
import ru.medsoftpro.util.table.PanelGradualTable;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

/**
 * Drives the running program for the tests as a user would: code runs on the event thread (as
 * the program's, whose sessions are per thread), private widgets are reached by field name, and
 * modal dialogs are answered by a timer on the event thread, which their modal loop keeps pumping.
 */
final class ProgramDriver {

    /** Failed dialog steps and exceptions thrown on the event thread. */
    static final List<Throwable> ERRORS = new CopyOnWriteArrayList<>();
    private static final List<Timer> WATCHERS = new ArrayList<>();

    private ProgramDriver() {
    }

    /** Watchers still waiting would catch the next test's windows. */
    static void stopWatchers() {
        WATCHERS.forEach(Timer::stop);
        WATCHERS.clear();
    }

    static String text(Object owner, String name) throws Exception {
        Object c = field(owner, name);
        return onEdt(() -> c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText().trim());
    }

    static void click(Object owner, String button) throws Exception {
        onEdt(() -> ((AbstractButton) field(owner, button)).doClick());
    }

    static void clickLink(Object owner, String link) throws Exception {
        JLabel label = (JLabel) field(owner, link);
        onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    static List<Integer> ids(PanelWithTable table) throws Exception {
        return onEdt(() -> table.getTable().getObjectTableModel().getList().stream().map(TableRow::getId)
                .collect(Collectors.toList()));
    }

    static void select(PanelWithTable table, Integer id) throws Exception {
        int row = ids(table).indexOf(id);
        assertTrue("no row " + id, row >= 0);
        onEdt(() -> table.getTable().setRowSelectionInterval(table.getTable().convertRowIndexToView(row),
                table.getTable().convertRowIndexToView(row)));
    }

    /** Waits for a gradually filled card table to finish with this many rows. */
    static void waitRows(PanelWithTable table, int rows) throws Exception {
        waitFor(() -> ((PanelGradualTable) table).getFiller().isDone() && ids(table).size() == rows);
    }

    /** Polls the condition; once it holds it must still hold a moment later (late rows). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long until = System.currentTimeMillis() + 15000; System.currentTimeMillis() < until; Thread.sleep(50)) {
            if (condition.call()) {
                Thread.sleep(300);
                if (condition.call()) {
                    return;
                }
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Presses the option with this index in the next message box; the list gets its message. */
    static List<String> answer(int option) {
        List<String> messages = new CopyOnWriteArrayList<>();
        watch(w -> find(w, JOptionPane.class, c -> true, true) != null, w -> {
            JOptionPane pane = find(w, JOptionPane.class, c -> true, true);
            messages.add(String.valueOf(pane.getMessage()));
            pane.setValue(pane.getOptions()[option]);
        });
        return messages;
    }

    static void onShown(Class<? extends Window> type, Consumer<Window> step) {
        watch(type::isInstance, step);
    }

    /** Once a matching window shows, runs the step on the event thread. */
    static void watch(Predicate<Window> match, Consumer<Window> step) {
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && match.test(w))
                .findFirst().ifPresent(w -> {
                    timer.stop();
                    try {
                        step.accept(w);
                    } catch (Throwable t) {
                        // A failed step must not leave the modal dialog blocking the test.
                        ERRORS.add(t);
                        w.dispose();
                    }
                }));
        WATCHERS.add(timer);
        timer.start();
    }

    /** The frame's menu item with this text. */
    static JMenuItem menuItem(JFrame frame, String text) {
        for (MenuElement menu : frame.getJMenuBar().getSubElements()) {
            JMenuItem item = find(((JMenu) menu).getPopupMenu(), JMenuItem.class, i -> text.equals(i.getText()), false);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** A showing button by its text or tool tip. */
    static AbstractButton button(Container root, String label) {
        AbstractButton b = find(root, AbstractButton.class,
                c -> label.equals(c.getText()) || label.equals(c.getToolTipText()), true);
        assertNotNull("no button " + label, b);
        return b;
    }

    static <T> T find(Container root, Class<T> type, Predicate<T> match, boolean showing) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (c.isShowing() || !showing) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            T inner = c instanceof Container ? find((Container) c, type, match, showing) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static <T> T onEdt(Callable<T> code) throws Exception {
        FutureTask<T> task = new FutureTask<>(code);
        SwingUtilities.invokeAndWait(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    static void onEdt(Runnable code) throws Exception {
        onEdt(Executors.callable(code));
    }

    /** The preview window that is showing. */
    static PreviewManagerDialog openPreview() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog) {
                Object preview = ((JDialog) w).getRootPane().getClientProperty(PreviewManagerDialog.class);
                if (preview != null) {
                    return (PreviewManagerDialog) preview;
                }
            }
        }
        throw new AssertionError("no preview shows");
    }
}
