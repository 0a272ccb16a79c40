package norterex;

import java.io.File;
import java.util.List;

/**
 * Factory for snapshots, which lets tests or subclasses inject other instances.
 */
public interface HgRepositoryCreator {
    HgRepositorySnapshot create(File root, CommitId repositoryHandle, ChangesetInfo changesetInfo, int headRevision, RootValidity rootValidity, HgOperationState repositoryKind, boolean mergeInProgress, HgBranch currentBranch, List heads, ExtensionsConfig extensionsConfig, FileStatusMap fileStatusMap, HgExtensionSet extensionSet);
}
