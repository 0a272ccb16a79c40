package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The checks that decide whether a repository can be rebased or merged read the repository's state
 * (merging, rebasing, HEAD) through its info cache; refresh makes them read it again after an
 * operation changed it.
 */
final class RebaseChecks {
  private RebaseChecks() {
  }

  public static void refresh(@NotNull LocalGitRepository repository) {
    // Dropping the cached info makes the next check read merging, rebasing and HEAD from the
    // repository again.
    RepositoryInfoCache.of(repository).invalidate();
  }
}
