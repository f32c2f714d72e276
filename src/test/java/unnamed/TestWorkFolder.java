package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Gives the test JVM a fresh working folder, as the program's start folder: options.dat is copied
 * there and the embedded database DispDB_1207 is created there. Call init() before any class of
 * the program reads its options or opens a session.
 */
public final class TestWorkFolder {

    private static File folder;

    private TestWorkFolder() {
    }

    public static synchronized File init() {
        if (folder == null) {
            try {
                File project = new File(System.getProperty("user.dir"));
                folder = Files.createTempDirectory("galretec").toFile();
                Files.copy(new File(project, "options.dat").toPath(), new File(folder, "options.dat").toPath());
                System.setProperty("user.dir", folder.getPath());
                System.setProperty("derby.system.home", folder.getPath());
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return folder;
    }
}
