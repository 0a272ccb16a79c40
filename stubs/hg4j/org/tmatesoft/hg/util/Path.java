package org.tmatesoft.hg.util;

/**
 * Stand-in for the hg4j library (not served by any registry): a file path inside a repository,
 * relative to its root, with forward slashes.
 */
public final class Path {
    private final String path;

    private Path(String path) {
        this.path = path;
    }

    public static Path create(String path) {
        return new Path(path.replace('\\', '/'));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && path.equals(((Path) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
