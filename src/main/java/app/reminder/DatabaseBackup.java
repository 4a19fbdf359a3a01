/*
 * Copies an app database file, byte for byte, into a backup folder under the app's private files
 * directory, using the database's own name as the file name. The backup path is computed once when
 * the class loads, using the app context, so CoreUtils.appContext must be set before this class is
 * first touched.
 */
package app.reminder;

import app.common.util.text.JsonLogger;
import app.support.util.CoreUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseBackup {
    public static final String backupPath = JsonLogger
            .createBuilder(".backups/")
            .append(CoreUtils.appContext.getPackageName())
            .append("/helpshift/databases/")
            .toString();

    public static boolean databaseExists(String databaseName) {
        return CoreUtils.appContext.getDatabasePath(databaseName).exists();
    }

    /**
     * Returns at once when the database file is absent, and overwrites any earlier backup of the
     * same name.
     */
    public static void backupDatabase(String databaseName) {
        if (!databaseExists(databaseName)) {
            return;
        }
        try {
            String destDir = new File(CoreUtils.appContext.getFilesDir(), backupPath).toString();
            File srcDir = new File(destDir);
            if (!srcDir.exists()) {
                srcDir.mkdirs();
            }
            // mkdirs can fail without throwing, so this check skips the copy when the folder still
            // cannot be written.
            if (srcDir.canWrite()) {
                String currentDBPath = CoreUtils.appContext.getDatabasePath(databaseName).getPath();
                File currentDB = new File(currentDBPath);
                File backupDB = new File(srcDir, databaseName);
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                        FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // Copies the whole file from position 0, and the try block closes both
                    // channels even if the transfer throws.
                    dst.transferFrom(src, 0, src.size());
                }
            }
        } catch (Exception e) {
            // Backup is best-effort; failures are ignored
        }
    }
}
