package norterex;

import java.io.File;
import java.util.List;

/**
 * An Hg root as an entry of a repository model: the root's snapshot, whose type is its root
 * validity.
 */
public class RepoEntry extends HgRepositorySnapshot {

    /**
     * The snapshot keeps every field; this class adds only the typed accessor for the root
     * validity that the repository model reads.
     */
    public RepoEntry(File root, CommitId repositoryHandle, ChangesetInfo changesetInfo, int headRevision, RootValidity rootValidity, HgOperationState repositoryKind, boolean mergeInProgress, HgBranch currentBranch, List heads, ExtensionsConfig extensionsConfig, FileStatusMap fileStatusMap, HgExtensionSet extensionSet) {
        super(root, repositoryHandle, changesetInfo, headRevision, rootValidity, repositoryKind, mergeInProgress, currentBranch, heads, extensionsConfig, fileStatusMap, extensionSet);
    }

    /**
     * The validity of the root; null for an unversioned root.
     */
    public RootValidity getRepoType() {
        // Goes through the snapshot's branch-state accessor, which this entry uses for the root
        // validity.
        return getCurrentBranchState();
    }
}
