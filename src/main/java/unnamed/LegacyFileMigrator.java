package unnamed;

import java.io.File;

/**
 * Handles database migration.
 */
public class LegacyFileMigrator {

    /**
     * Renames older database, if needs to.
     *
     * @return {@code true} if database is present.
     */
    private boolean migrateDatabase() {
        // Both names are resolved against the working directory, not the program location.
        File db = new File(System.getProperty("user.dir"), "DispDB_1207");
        // When the current file exists, the underscore-prefixed copy is deleted if present. Either
        // way the database counts as present.
        if (db.exists()) {
            File oldDb = new File(System.getProperty("user.dir"), "_DispDB_1207");
            if (!oldDb.exists()) {
                return true;
            }
            oldDb.delete();
            return true;
        }

        // With no current file, the underscore-prefixed copy is renamed to the current name.
        File oldDb = new File(System.getProperty("user.dir"), "_DispDB_1207");
        if (oldDb.exists()) {
            oldDb.renameTo(new File(System.getProperty("user.dir"), "DispDB_1207"));
            return true;
        }
        // Returns false only when neither file exists.
        return false;
    }

    /**
     * Renames older options file, if needs to.
     */
    public void migrateOptions() {
        File optionsFile = new File(System.getProperty("user.dir"),
                "options.dat");
        if (optionsFile.exists()) {
            File oldOptionsFile = new File(System.getProperty("user.dir"), "_options.dat");
            if (oldOptionsFile.exists()) {
                oldOptionsFile.delete();
            }
            return;
        }

        File oldOptionsFile = new File(System.getProperty("user.dir"), "_options.dat");
        if (oldOptionsFile.exists()) {
            oldOptionsFile.renameTo(new File(System.getProperty("user.dir"),
                    "options.dat"));
        }
    }

    /**
     * @return {@code true} if unable to find database file.
     */
    public boolean isDatabaseAbsent() {
        // Calling this also deletes or renames files as a side effect.
        return !migrateDatabase();
    }
}
