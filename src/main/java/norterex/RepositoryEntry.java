package norterex;

import java.util.Iterator;

/**
 * A tree entry that stands for a repository root: its repository, its status, its owner and the
 * paths below it.
 */
public interface RepositoryEntry {
    Repository getRepository();

    RepositoryStatus getStatus();

    RepositoryOwner getOwner();

    GitRepositorySnapshot getRepo();

    RepoRef getRepoRef();

    VfsPath resolve(VfsPath path);

    /**
     * The entry of the node that stands for the node's own repository, or null when the node holds
     * no such entry.
     */
    static RepositoryEntry findLocal(RepositoryNode node) {
        for (Iterator it = node.getEntries().iterator(); it.hasNext(); ) {
            Object entry = it.next();
            // Compares by identity, so only the very snapshot the node holds matches, not an equal
            // one.
            if (entry instanceof RepositoryEntry && ((RepositoryEntry) entry).getRepo() == node.getRepo()) {
                return (RepositoryEntry) entry;
            }
        }
        return null;
    }
}
