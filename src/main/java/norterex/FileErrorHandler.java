package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

public class FileErrorHandler {

    public static void logFileNotFound(FileNotFoundException e, File file, LogSink logger) {
        logger.warn("File '" + file + "' not found. It will be created automatically. Details: " + e.getMessage());
    }

    /**
     * Renames the unreadable file out of the way first, then records it in corruptFiles.
     */
    public static void reportAndTrackFile(Exception e, File file, LogSink log, Set corruptFiles) {
        if (e == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (file == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (log == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (corruptFiles == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            quarantineCorruptFile(e, file, log);
            corruptFiles.add(file);
        }
    }

    public static void reportIoError(IOException e, Context c, LogSink log) {
        showIoErrorDialog(e, c, log, "Processing Command");
    }

    private static void quarantineCorruptFile(Exception e, File file, LogSink log) {
        if (e == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (file == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (log == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            String abs = file.getAbsolutePath();
            File f = new File(abs);
            // The rename result is ignored, so the file may stay in place if the rename fails; the
            // error is logged either way.
            f.renameTo(new File(abs + ".corrupt"));
            log.error("Error reading file " + abs, e);
        }
    }

    private static void showIoErrorDialog(IOException e, Context c, LogSink log, String title) {
        log.error(e.getMessage(), e);
        // Logs the failure, then shows it to the user with the message as details.
        ConflictChecker.showError(title, "An I/O-error occurred.", "Details:\n" + e.getMessage(), false, c);
    }
}
