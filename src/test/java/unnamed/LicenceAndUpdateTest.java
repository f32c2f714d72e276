/*
 * Starts the whole program once for the class, through MainController and a SplashFrame on the
 * event thread. The tests then check three things: what the start handed to the update server
 * object, the About dialog's registration path, and the forced update from the menu. The
 * controller and its frame are static state shared by every test, so no test may close the frame.
 * Message boxes are caught by calling ProgramDriver.answer before the click that raises them; the
 * list it returns collects their texts. Watchers are stopped after each test so none catch a later
 * test's windows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramDriver.answer;
import static unnamed.ProgramDriver.button;
import static unnamed.ProgramDriver.clickLink;
import static unnamed.ProgramDriver.field;
import static unnamed.ProgramDriver.find;
import static unnamed.ProgramDriver.menuItem;
import static unnamed.ProgramDriver.onEdt;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import report.main.StartReport;
import ru.medsoftpro.updateProgs.ServerManager;

/**
 * The start's hand-over to the licence module and the update server, and the Help menu, as the
 * program runs them: the licence check refuses and no update is found.
 */
public class LicenceAndUpdateTest {

    /**
     * Kept from the start so the tests can read its private fields by name through
     * ProgramDriver.field.
     */
    private static MainController controller;
    private static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        TestWorkFolder.init();
        // The controller and frame are built on the event thread, as Swing requires.
        // MainFrameHolder then hands back the frame the start installed, cast so the tests can
        // reach its menu bar.
        onEdt(() -> {
            controller = new MainController();
            controller.start(new SplashFrame());
            frame = (MainFrame) MainFrameHolder.getMainFrame();
        });
    }

    @After
    public void stopWatchers() {
        ProgramDriver.stopWatchers();
    }

    @Test
    public void startHandsItsDataToTheUpdateServerAndShowsNoUpdate() throws Exception {
        // The field is looked up by its name as a string, so renaming it in MainController breaks
        // this test, not the build.
        ServerManager server = (ServerManager) field(controller, "server");
        assertNotNull("the licence module calls the program back", server);
        assertEquals("5.2.20", server.getData(1200));
        assertEquals("Galretec1207", server.getData(1204));
        assertEquals(", ", server.getData(1206));
        assertEquals("", server.getData(1201));
        assertEquals("0", server.getData(1210));
        // Key 1212 must equal StartReport's raw report exactly, so any change to that report text
        // also shows up here.
        assertEquals(StartReport.getRawReport(), server.getData(1212));
        // With no update found, the menu titled «Обновление!» is expected to stay hidden; find
        // searches the menu bar for a JMenu with exactly that text.
        assertFalse(find(frame.getJMenuBar(), JMenu.class, m -> "Обновление!".equals(m.getText()), false).isVisible());
    }

    @Test
    public void aboutShowsUnregisteredStateAndRegistrationDoesNotPass() throws Exception {
        onEdt(() -> menuItem(frame, "О программе...").doClick());
        Window about = Arrays.stream(Window.getWindows()).filter(w -> w instanceof AboutDialog && w.isShowing())
                .findFirst().orElseThrow();
        assertNotNull(find(about, JLabel.class, l -> StartReport.getString("NZV").equals(l.getText()), true));
        AbstractButton register = button(about, StartReport.getString("R"));
        assertTrue(register.isEnabled());

        // The watcher is set up before the click so that the modal message box the click raises is
        // closed and its text collected.
        List<String> messages = answer(0);
        onEdt(() -> register.doClick());
        assertTrue(messages.get(0), messages.get(0).startsWith("Регистрация невозможна"));
        // A refused registration leaves the button enabled and the report still not according.
        assertTrue(register.isEnabled());
        assertFalse(StartReport.isReportAccording());

        messages = answer(0);
        // The link is found by component name; its message is expected to open with the same NZV
        // text the dialog's label shows.
        clickLink(about, "licenseLink");
        assertTrue(messages.get(0), messages.get(0).startsWith(StartReport.getString("NZV")));
        onEdt(() -> about.dispose());
    }

    @Test
    public void forcedUpdateFindsNoUpdate() throws Exception {
        List<String> messages = answer(0);
        onEdt(() -> menuItem(frame, "Обновить программу").doClick());
        assertTrue(messages.get(0), messages.get(0).startsWith("Обновление недоступно"));
    }
}
