package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit named by its id, for a checkout that detaches HEAD at it; the repository resolves the
 * id as it resolves a ref name.
 */
final class CommitRevision extends NodeCacheView {
  CommitRevision(@NotNull CommitId commit) {
    // Only the SHA string is passed on; the CommitId itself is not kept.
    super(commit.getSha());
  }
}
