package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads and sets the attributes of single files that Git keeps: the executable flag and symbolic
 * links. Each answers false, or null, where the file system does not allow it.
 */
public final class FileAttributes {
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.fileattributes");

    private FileAttributes() {
    }

    /** Sets or clears the owner's executable flag; false where it could not be changed. */
    public static boolean setExecutable(File file, boolean executable) {
        // With ownerOnly true, only the owner's execute bit changes.
        return file.setExecutable(executable, true);
    }

    public static boolean isExecutable(File file) {
        return file.canExecute();
    }

    /** Creates a symbolic link at link pointing at target as written; false where that fails. */
    public static boolean createSymlink(File link, String target) {
        try {
            // The target is stored as given and is not checked for existence; a relative target
            // stays relative.
            Files.createSymbolicLink(link.toPath(), Paths.get(target));
            return true;
        } catch (IOException | UnsupportedOperationException | SecurityException e) {
            LOG.debug("Cannot create link " + link, e);
            return false;
        }
    }

    /** The target of a symbolic link as it is written in the link, or null if it cannot be read. */
    public static String readLink(File link, ProcessListener options) {
        return FileUtil.readLink(link, options);
    }
}
