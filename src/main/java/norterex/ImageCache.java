package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Entries are keyed by commit and tagged with a version; a lookup with a different version counts
 * as a miss. At most 1000 entries are kept, evicted from the tail of recentKeys.
 */
public class ImageCache {
    private final LinkedList recentKeys = new LinkedList();
    private final Map entries = new HashMap();

    public int getValue(@NotNull Commit key, int version) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        CacheEntry entry = (CacheEntry) entries.get(key);

        // Every hit pushes the key again, so recentKeys holds duplicates; its length is capped at
        // 10000 separately from the entry count.
        if (entry != null && entry.version == version) {
            recentKeys.addFirst(key);
            return entry.value;
        }

        // A missing or stale entry yields 0, which is indistinguishable from a stored 0.
        return 0;
    }

    public void putValue(@NotNull Commit key, int version, int value) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        CacheEntry entry = (CacheEntry) entries.get(key);

        // A version change replaces the whole entry, disposing any cached image first.
        if (entry == null || entry.version != version) {
            if (entry != null && entry.image != null) {
                entry.image.dispose();
            }
            entry = new CacheEntry(version);
            entries.put(key, entry);
            recentKeys.addFirst(key);
        }

        entry.value = value;
    }

    public Image getImage(@NotNull Commit key, int version) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        CacheEntry entry = (CacheEntry) entries.get(key);

        if (entry != null && entry.version == version) {
            recentKeys.addFirst(key);
            return entry.image;
        }

        return null;
    }

    @NotNull
    public Image createImage(@NotNull Commit key, int version, @NotNull Device device, int width, int height) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (device == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        CacheEntry entry = (CacheEntry) entries.get(key);

        // The old image is disposed even when the version matches, because a new one is always
        // allocated below.
        if (entry != null && entry.image != null) {
            entry.image.dispose();
        }

        if (entry == null || entry.version != version) {
            entry = new CacheEntry(version);
            entries.put(key, entry);
        }

        entry.image = new Image(device, width, height);
        recentKeys.addFirst(key);

        // Evict least recently used entries, but never the one just created
        while (entries.size() > 1000 || recentKeys.size() > 10000) {
            Commit old = (Commit) recentKeys.removeLast();

            // The key was just added at the head, so meeting it at the tail means it only survives
            // through its newer copy; skipping it keeps the new image alive.
            if (old == key) {
                continue;
            }

            // Duplicate keys in recentKeys can reach here after their entry is gone, so a null
            // result is expected.
            CacheEntry oldEntry = (CacheEntry) entries.remove(old);

            if (oldEntry != null && oldEntry.image != null) {
                oldEntry.image.dispose();
            }
        }

        Image image = entry.image;

        if (image == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return image;
    }

    public void clear() {
        // Every live entry's key appears in recentKeys at least once, so walking it reaches all
        // images; duplicates hit already disposed images harmlessly only if dispose tolerates
        // repeats.
        Iterator iter = recentKeys.iterator();

        while (iter.hasNext()) {
            Commit key = (Commit) iter.next();
            CacheEntry entry = (CacheEntry) entries.get(key);

            if (entry != null && entry.image != null) {
                entry.image.dispose();
            }
        }

        recentKeys.clear();
        entries.clear();
    }
}
