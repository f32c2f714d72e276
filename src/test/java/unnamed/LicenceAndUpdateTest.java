package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import report.main.StartReport;
import ru.medsoftpro.updateProgs.ServerManager;

/**
 * The start's hand-over to the licence module and the update server, and the Help menu, as the
 * program runs them: the licence check refuses and no update is found.
 */
public class LicenceAndUpdateTest {

    private static MainController controller;
    private static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        TestWorkFolder.init();
        EventQueue.invokeAndWait(() -> {
            controller = new MainController();
            controller.start(new SplashFrame());
            frame = (MainFrame) MainFrameHolder.getMainFrame();
        });
    }

    @Test
    public void startHandsItsDataToTheUpdateServerAndShowsNoUpdate() throws Exception {
        Field field = MainController.class.getDeclaredField("server");
        field.setAccessible(true);
        ServerManager server = (ServerManager) field.get(controller);
        assertNotNull("the licence module calls the program back", server);
        assertEquals("5.2.20", server.getData(1200));
        assertEquals("Galretec1207", server.getData(1204));
        assertEquals(", ", server.getData(1206));
        assertEquals("", server.getData(1201));
        assertEquals("0", server.getData(1210));
        assertEquals(StartReport.getRawReport(), server.getData(1212));
        assertFalse(findMenu("Обновление!").isVisible());
    }

    @Test
    public void aboutShowsUnregisteredStateAndRegistrationDoesNotPass() throws Exception {
        click(findMenuItem("О программе..."));
        Window about = waitForWindow(AboutDialog.class);
        assertNotNull(findComponent(about, JLabel.class, StartReport.getString("NZV")));
        AbstractButton register = findComponent(about, AbstractButton.class, StartReport.getString("R"));
        assertTrue(register.isEnabled());

        click(register);
        JDialog message = waitForMessage("Регистрация невозможна");
        EventQueue.invokeAndWait(message::dispose);
        EventQueue.invokeAndWait(() -> { });
        assertTrue(register.isEnabled());
        assertFalse(StartReport.isReportAccording());

        JLabel licenceLink = findComponent(about, JLabel.class, "Сведения о лицензии");
        EventQueue.invokeLater(() -> licenceLink.dispatchEvent(new MouseEvent(licenceLink, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 1, 1, 1, false)));
        message = waitForMessage(StartReport.getString("NZV"));
        EventQueue.invokeAndWait(message::dispose);
        EventQueue.invokeAndWait(about::dispose);
    }

    @Test
    public void forcedUpdateFindsNoUpdate() throws Exception {
        click(findMenuItem("Обновить программу"));
        JDialog message = waitForMessage("Обновление недоступно");
        EventQueue.invokeAndWait(message::dispose);
    }

    private static void click(AbstractButton button) {
        EventQueue.invokeLater(button::doClick);
    }

    private static JMenu findMenu(String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            if (text.equals(frame.getJMenuBar().getMenu(i).getText())) {
                return frame.getJMenuBar().getMenu(i);
            }
        }
        throw new AssertionError("no menu " + text);
    }

    private static JMenuItem findMenuItem(String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            for (Component item : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                    return (JMenuItem) item;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static <T extends Component> T findComponent(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && text.equals(c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = findComponent((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Window waitForWindow(Class<? extends Window> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The showing message box whose text starts with the given words. */
    private static JDialog waitForMessage(String start) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = findOptionPane((JDialog) w);
                    if (pane != null && String.valueOf(pane.getMessage()).startsWith(start)) {
                        return (JDialog) w;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message " + start);
    }

    private static JOptionPane findOptionPane(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JOptionPane) {
                return (JOptionPane) c;
            }
            if (c instanceof Container) {
                JOptionPane found = findOptionPane((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
