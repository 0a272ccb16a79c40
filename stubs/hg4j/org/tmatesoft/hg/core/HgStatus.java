package org.tmatesoft.hg.core;

import org.tmatesoft.hg.util.Path;

/**
 * Stand-in for the hg4j library (not served by any registry): the status of one file of the
 * working copy.
 */
public final class HgStatus {
    public enum Kind {
        Modified, Added, Removed, Missing, Unknown, Clean, Ignored
    }

    private final Kind kind;
    private final Path path;

    HgStatus(Kind kind, Path path) {
        this.kind = kind;
        this.path = path;
    }

    public Kind getKind() {
        return kind;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public String toString() {
        return kind + " " + path;
    }
}
