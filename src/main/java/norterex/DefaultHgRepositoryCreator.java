package norterex;

import java.io.File;
import java.util.List;

/**
 * Default creator that builds snapshots directly with the constructor, checking the same non-null
 * arguments first.
 */
final class DefaultHgRepositoryCreator implements HgRepositoryCreator {
  public HgRepositorySnapshot create(File root, CommitId repositoryHandle, ChangesetInfo changesetInfo, int headRevision, RootValidity rootValidity, HgOperationState repositoryKind, boolean mergeInProgress, HgBranch currentBranch, List heads, ExtensionsConfig extensionsConfig, FileStatusMap fileStatusMap, HgExtensionSet extensionSet) {
    if(root == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(repositoryKind == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else if(heads == null) {
      throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
    } else if(fileStatusMap == null) {
      throw new IllegalArgumentException("Argument 10 for @NotNull parameter must not be null");
    } else if(extensionSet == null) {
      throw new IllegalArgumentException("Argument 11 for @NotNull parameter must not be null");
    } else {
      return new HgRepositorySnapshot(root, repositoryHandle, changesetInfo, headRevision, rootValidity, repositoryKind, mergeInProgress, currentBranch, heads, extensionsConfig, fileStatusMap, extensionSet);
    }
  }
}
