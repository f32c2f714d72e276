/*
 * Loads and saves two Properties files, both named options.dat and both read and written as UTF-8.
 * The program file is in the working directory, and the user file is in a per-user folder under
 * APPDATA. Each Properties object is read from disk once, on first get, and then cached; the
 * update methods write the cached object back and do nothing if it was never loaded. I/O errors on
 * read or write are logged and rethrown as RuntimeException. A missing user file is created and
 * seeded with empty CLIENT_CODE and CODE entries.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.medsoftpro.updateProgs.ProgramProperties;

public class ProgramOptionsStore implements ProgramProperties{

    private Properties userProperties = null;
    private Properties programProperties = null;
    private String userOptionsPath;
    private String programOptionsPath;

    public ProgramOptionsStore() {
        // Paths are joined with the platform separator.
        programOptionsPath = System.getProperty("user.dir") + File.separator + "options.dat";
        new ServerConfig();
        userOptionsPath = getUserFolder() + "options.dat";
    }

    public String getUserFolder() {
        // The path ends with a separator so that a file name can be appended directly.
        // System.getenv returns null when APPDATA is unset, and the concatenation then produces a
        // path starting with the text null.
        return System.getenv("APPDATA") + File.separator + "JavaApplications" + File.separator + "Galretec1207" + File.separator;
    }

    public Properties getUserProperties() {
        File propFile = new File(userOptionsPath);
        // The order matters. The file is created first, and resetUserOptions then calls this
        // method again. That nested call finds the file, loads it empty and caches it; reset adds
        // the keys and writes them. The outer call then sees userProperties is no longer null and
        // returns the same cached object.
        if (!propFile.exists()) {
            createUserOptionsFile();
            resetUserOptions();
        }
        if (userProperties == null) {
            userProperties = new Properties();

            // A UTF-8 Reader is used, so non-Latin values load correctly. Properties.load from an
            // InputStream would read ISO-8859-1 instead.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(userOptionsPath)), "UTF-8"))) {
                userProperties.load(br);
            } catch (FileNotFoundException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
        return userProperties;
    }

    /**
     * There is no existence check here, so a missing program file ends in RuntimeException
     * wrapping FileNotFoundException.
     */
    public Properties getProgrammProperties() {
        if (programProperties == null) {
            programProperties = new Properties();

            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(programOptionsPath)), "UTF-8"))) {
                programProperties.load(br);
            } catch (FileNotFoundException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
        return programProperties;
    }

    public void createUserOptionsFile() {
        File file = new File(userOptionsPath);
        if (!file.exists()) {
            try {
                // mkdirs builds the per-user folder chain before the empty file is created. A
                // failure is only logged.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(ProgramOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void resetUserOptions() {
        Properties prop = getUserProperties();
        prop.put("CLIENT_CODE", "");
        prop.put("CODE", "");
        updateUserProperties();
    }

    public void updateUserProperties() {
        if (userProperties != null) {
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(userOptionsPath)), "UTF-8"))) {
                // Overwrites the whole file with the cached contents. store adds an "Options"
                // comment line and a timestamp comment line.
                userProperties.store(wr, "Options");
            } catch (IOException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
    }

    public void updateProgrammProperties() {
        if (programProperties != null) {
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(programOptionsPath)), "UTF-8"))) {
                programProperties.store(wr, "Options");
            } catch (IOException ex) {
                Logger.getLogger("bx").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
    }
    
}
