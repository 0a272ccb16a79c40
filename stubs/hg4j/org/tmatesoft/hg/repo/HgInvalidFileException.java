package org.tmatesoft.hg.repo;

import java.io.File;

/**
 * Stand-in for the hg4j library (not served by any registry): a file of the repository or of the
 * user's configuration that cannot be read.
 */
public class HgInvalidFileException extends HgRuntimeException {
    private final File file;

    public HgInvalidFileException(String message, Throwable cause, File file) {
        super(file != null ? message + " (" + file + ")" : message, cause);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
