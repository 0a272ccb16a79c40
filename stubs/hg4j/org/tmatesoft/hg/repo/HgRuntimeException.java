package org.tmatesoft.hg.repo;

/**
 * Stand-in for the hg4j library (not served by any registry): the unchecked failure of reading
 * or changing a Mercurial repository.
 */
public class HgRuntimeException extends RuntimeException {
    public HgRuntimeException(String message) {
        super(message);
    }

    public HgRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
