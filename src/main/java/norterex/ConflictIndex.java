package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The conflicted paths of an index: every path with entries in stages 1 to 3, with the stages it
 * has.
 */
final class ConflictIndex {
    private final Map entries;

    private ConflictIndex(Map entries) {
        this.entries = entries;
    }

    /**
     * Reads the index once; the reading stops early, with the paths seen so far, when cancelled.
     */
    @NotNull
    public static ConflictIndex create(@NotNull IndexCache index, @NotNull Cancellation cancellation) {
        DirCache cache = index.getCache();
        // Stages of one path: bit 2 for base, 4 for ours and 8 for theirs, as
        // StatusScanner.conflictType reads them.
        Map stages = new HashMap();
        // Entries are read in index order. After a break, a path whose later stages were not
        // reached has only the bits seen so far.
        for (int i = 0; i < cache.getEntryCount(); i++) {
            if (cancellation.isCancelled()) {
                break;
            }
            DirCacheEntry entry = cache.getEntry(i);
            int stage = entry.getStage();
            if (stage == 0) {
                // Stage 0 is a merged entry and takes no part in a conflict.
                continue;
            }
            VfsPath path = VfsPath.create(entry.getPathString());
            Integer bits = (Integer) stages.get(path);
            // Example: stages 1 and 3 give (1 << 1) | (1 << 3) = 2 | 8 = 10, base and theirs,
            // which typeOf reads as DELETED_BY_US.
            stages.put(path, Integer.valueOf((bits != null ? bits.intValue() : 0) | (1 << stage)));
        }

        Map entries = new HashMap();
        for (Object key : stages.keySet()) {
            VfsPath path = (VfsPath) key;
            ChangeDetail type = typeOf(((Integer) stages.get(path)).intValue());
            // Index stages are 0 to 3 and stage 0 is skipped, so every collected path has one of
            // the bits 2, 4 or 8 and gets a type.
            if (type != null) {
                entries.put(path, new ConflictEntry(path, new ConflictState(UnmergedState.UNMERGED, type)));
            }
        }
        return new ConflictIndex(entries);
    }

    /**
     * The conflict entry of the path, or null when the path has no conflict.
     */
    @Nullable
    public ConflictEntry get(@NotNull VfsPath path) {
        return (ConflictEntry) entries.get(path);
    }

    @Nullable
    private static ChangeDetail typeOf(int stages) {
        // Example: stages 1 and 2 only give 2 | 4 = 6, base and ours without theirs, so
        // DELETED_BY_THEM.
        boolean base = (stages & 2) != 0;
        boolean ours = (stages & 4) != 0;
        boolean theirs = (stages & 8) != 0;
        if (base) {
            if (ours) {
                return theirs ? ChangeDetail.BOTH_MODIFIED : ChangeDetail.DELETED_BY_THEM;
            }
            return theirs ? ChangeDetail.DELETED_BY_US : ChangeDetail.BOTH_DELETED;
        }
        if (ours) {
            return theirs ? ChangeDetail.BOTH_ADDED : ChangeDetail.ADDED_BY_US;
        }
        // No stage bit at all means no conflict.
        return theirs ? ChangeDetail.ADDED_BY_THEM : null;
    }
}
