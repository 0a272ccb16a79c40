package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheLookup;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lazily loaded cache of the <code>.git/index</code>.
 */
public class IndexCache {
    @NotNull
    private final File indexFile;

    @NotNull
    private final FS fs;

    @Nullable
    private DirCache cache;

    /**
     * Gets the index of the given entry in the index.
     * @param cache the index
     * @param path the given path
     * @return the index of the given entry
     */
    @SneakyThrows
    public static int indexOf(@NotNull DirCache cache, VfsPath path) {

        int result = -1;
        // Tries every byte form that IndexPathEncoding.split yields for the path; more than one hit means
        // the path is ambiguous in the index.
        for (byte[] search : IndexPathEncoding.split(path.getRelativePath())) {
            int candidate = DirCacheLookup.findEntry(cache, search, search.length);
            if (candidate>=0) {
                if (result>=0) {
                    throw new OperationException(
                            "Ambiguous path '" + path + "' found in .git/index.");
                }

                result = candidate;
            }
        }

        // Returns -1 when no form matches.
        return result;
    }

    /**
     * Creates a new instance.
     * @param indexFile the given index file
     * @param fs the file system
     */
    @NotNull
    public static IndexCache open(@NotNull File indexFile, @NotNull FS fs) {
        return new IndexCache(indexFile, fs);
    }

    private IndexCache(@NotNull File indexFile, @NotNull FS fs) {
        this.indexFile = indexFile;
        this.fs = fs;
    }

    public DirCache getCache() {
        load();
        return cache;
    }

    /**
     * Gets all entries within the given path.
     * @param path the given path
     * @return the entries
     */
    public DirCacheEntry[] getEntries(@NotNull VfsPath path) {
        load();
        return cache.getEntriesWithin(path.getRelativePath());
    }

    /**
     * Gets the index entry for the given path;
     * @param path the given path
     * @param stage the particular stage we're interested in
     * @return the corresponding index entry
     */
    public DirCacheEntry getEntry(@NotNull VfsPath path, EntryStage stage) {
        load();

        int index = indexOf(cache, path);
        if (index < 0) {
            return null;
        }

        // Entries for one path occupy consecutive positions, one per stage; nextEntry gives the
        // first position after them.
        int end = cache.nextEntry(index);
        while (index < end) {
            DirCacheEntry candidate = cache.getEntry(index);
            // A null stage accepts the first entry found for the path.
            if (stage == null || candidate.getStage() == stage.getValue()) {
                return candidate;
            }

            index++;
        }

        return null;
    }

    /**
     * Determines whether the index has conflicts.
     * @return <code>true</code> if the index has conflicts
     */
    public boolean hasConflicts() {
        load();

        for (int i = 0; i < cache.getEntryCount(); i++) {
            // Stage 0 is a normal entry; any entry with a higher stage marks an unresolved merge.
            if (cache.getEntry(i).getStage() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Invalidates the index. The next time this index cache is used the
     * index is re-read.
     */
    public void invalidate() {
        // Dropping the cache makes the next access construct and read a fresh DirCache.
        cache = null;
    }

    /**
     * Refreshes the currently loaded cache.
     */
    @SneakyThrows
    public void refresh() {
        // Refresh re-reads only an already loaded cache and never triggers the first load.
        if (cache == null) {
            // Not loaded, so no need for refreshing at the moment.
            return;
        }

        try {
            cache.read();
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    public File getIndexFile() {
        return indexFile;
    }

    @SneakyThrows
    private void load() {
        if (cache == null) {
            // The cache is assigned only after a successful read, so if reading fails the next
            // call loads it again.
            DirCache loaded = new DirCache(indexFile, fs);
            try {
                loaded.read();
            } catch (IOException e) {
                throw new OperationException(e);
            }
            cache = loaded;
        }
    }
}
