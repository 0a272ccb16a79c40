package org.tmatesoft.hg.repo;

import java.io.File;

/**
 * Stand-in for the hg4j library (not served by any registry): a file under the .hg control
 * directory that cannot be read.
 */
public class HgInvalidControlFileException extends HgInvalidFileException {
    public HgInvalidControlFileException(String message, Throwable cause, File file) {
        super(message, cause, file);
    }
}
