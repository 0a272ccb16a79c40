package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * The version is fixed at creation; a new version always means a new entry.
 */
class CacheEntry {
    final int version;
    int value;
    Image image;

    public CacheEntry(int version) {
        this.version = version;
    }
}
