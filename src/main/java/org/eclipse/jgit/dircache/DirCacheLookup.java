package org.eclipse.jgit.dircache;

/**
 * Looks up index entries by the raw bytes of their path, which DirCache offers only inside its
 * package.
 */
public final class DirCacheLookup {

    private DirCacheLookup() {
    }

    /**
     * The position of the first entry of the path, or a negative value where the index lacks it.
     */
    public static int findEntry(DirCache cache, byte[] path, int length) {
        // Only the first length bytes of path are the path, so the array may be longer.
        return cache.findEntry(path, length);
    }
}
