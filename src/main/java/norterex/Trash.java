package norterex;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

/**
 * Moves files to the trash of the desktop, where the platform offers one.
 */
final class Trash {
    private Trash() {
    }

    public static boolean isSupported() {
        // Checked first, because Desktop.getDesktop throws in a headless environment or where the
        // desktop is not supported.
        if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()) {
            return false;
        }
        return Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH);
    }

    /**
     * Stops at the first file that cannot be moved; the files before it are in the trash already.
     */
    public static void moveToTrash(File[] files) throws IOException {
        if (!isSupported()) {
            throw new IOException("Moving files to the trash is not supported on this platform.");
        }
        Desktop desktop = Desktop.getDesktop();
        // An empty array moves nothing and returns normally.
        for (File file : files) {
            // False means this file was not moved. The loop ends here and the files after it are
            // not tried.
            if (!desktop.moveToTrash(file)) {
                throw new IOException("Could not move '" + file.getAbsolutePath() + "' to the trash.");
            }
        }
    }
}
