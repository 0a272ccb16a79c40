package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * The parent directories under basePath whose files changed, worked out from the cached index.
 */
final class IndexChanges {
    private static final LogSink log = LogManager.getLogSink("norterex.refresh.index-change");
    private final Set changedPaths;

    public static @NotNull IndexChanges fetchChanges(RepoView repository, VfsPath basePath,
            RepoAccess accessor) throws OperationException {
        CacheDir dir = new CacheDir(repository.getCacheDir(basePath));
        Handle indexFile = accessor.open(dir);
        final Map changes;

        try {
            changes = IndexParser.parse(indexFile.get()).getChanges();
        } finally {
            // The index handle is always closed, even when parsing fails.
            indexFile.close();
        }

        Set paths = new HashSet();
        // The visitor removes every entry it matches from changes, so afterwards the map holds
        // only index entries that are absent from the working tree.
        repository.visit(basePath, new IndexChangeVisitor(changes, paths));

        for (Iterator it = changes.keySet().iterator(); it.hasNext();) {
            VfsPath name = (VfsPath) it.next();
            // Each remaining entry marks its parent directory as changed.
            paths.add(VfsPath.concat(basePath, name.requireParent()));
        }

        if (log.isDebugEnabled()) {
            log.debug("Changes for " + repository.getName() + " at " + basePath + ": " + paths);
        }

        return new IndexChanges(paths);
    }

    private IndexChanges(Set changedPaths) {
        this.changedPaths = changedPaths;
    }

    public Set getChangedPaths() {
        return Collections.unmodifiableSet(this.changedPaths);
    }
}
