package norterex;

import java.util.Set;

/**
 * Stores the state of the log model.
 */
class LogState extends BaseState implements LogStateSource {
    final RefIndex refs;

    /**
     * Stays null until setSelection runs; scan does nothing while it is null.
     */
    Set selectedRevisions;

    /**
     * Revision index the next scan starts from. A null value makes scan recompute it from the
     * selection.
     */
    Integer maxRevision;

    BranchState cacheInfo;

    LogState(VfsPath root, HgRepositorySnapshot repository) {
        super(repository);
        refs = new RefIndex(root);
    }

    public synchronized BranchState getCacheInfo() {
        return cacheInfo;
    }
}
