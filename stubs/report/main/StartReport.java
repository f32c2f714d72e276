/*
 * Stand-in for the outside licence module (report.main) that cannot be had, written from the
 * project's callers. It plays a licence server that always refuses: nothing is ever registered,
 * the registration dialog only says that registration is not possible, and start() lets the
 * program go on unregistered by calling its callback. The configuration strings handed to the
 * setters are kept as opaque text and never decoded or interpreted.
 */
package report.main;

import java.awt.Component;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import report.utilities.RepListener;

public class StartReport {

    private static final Logger LOG = Logger.getLogger(StartReport.class.getName());

    /** The module's UI texts, by the keys the program asks for. */
    private static final Map<String, String> TEXTS = Map.of(
            "ZV", "Зарегистрированная версия",
            "NZV", "Незарегистрированная версия",
            "RP", "обратитесь к поставщику программы",
            "R", "Регистрация");

    private static final String RAW_STATE = "UNREGISTERED";

    // Configuration, stored as given (opaque).
    private static String programmName;
    private static String refAllSoftLicension;
    private static String userDirectory;
    private static String refRegistration;
    private static String key;
    private static String data;
    private static String keyStorePath;

    public static void setProgrammName(String value) {
        programmName = value;
    }

    public static void setRefAllSoftLicension(String value) {
        refAllSoftLicension = value;
    }

    public static void setUserDirectory(String value) {
        userDirectory = value;
    }

    public static void setRefRegistration(String value) {
        refRegistration = value;
    }

    public static void setKey(String value) {
        key = value;
    }

    public static void setData(String value) {
        data = value;
    }

    public static void setKeyStorePath(String value) {
        keyStorePath = value;
    }

    /**
     * Runs the licence check, which is refused (no licence key, no licence server), then calls
     * the callback once with null so the program goes on unregistered.
     */
    public void start(JFrame frame, RepListener listener) {
        LOG.info("Licence check refused: no licence key and no licence server; running unregistered");
        if (listener != null) {
            listener.action(null);
        }
    }

    /** Whether the licence is valid: never, in this stand-in. */
    public static boolean isReportAccording() {
        return false;
    }

    /** Whether the last registration attempt succeeded: never, in this stand-in. */
    public static boolean isRightReg() {
        return false;
    }

    /** Plain description of the licence state sent along with update requests. */
    public static String getRawReport() {
        return RAW_STATE;
    }

    /** The UI text for key ("ZV", "NZV", "RP", "R"); an unknown key comes back as itself. */
    public static String getString(String textKey) {
        return TEXTS.getOrDefault(textKey, textKey);
    }

    /** Shows the licence state: unregistered. */
    public static void startDialog(Component owner) {
        StringBuilder msg = new StringBuilder(TEXTS.get("NZV")).append('.')
                .append("\nКлюч лицензии не найден.");
        if (refAllSoftLicension != null && !refAllSoftLicension.isEmpty()) {
            msg.append("\nПриобрести лицензию: ").append(refAllSoftLicension);
        }
        JOptionPane.showMessageDialog(owner, msg.toString(), "Сведения о лицензии",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /** Registration is not possible: there is no registration server. Registers nothing. */
    public static void startRegDialog(Component owner) {
        JOptionPane.showMessageDialog(owner,
                "Регистрация невозможна: сервер регистрации недоступен.",
                TEXTS.get("R"), JOptionPane.WARNING_MESSAGE);
    }
}
