package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where a repository pushes to: the remote its current branch is pushed to, null when there is
 * none.
 */
public final class PushInfo {
  @Nullable
  private final String remoteName;

  /**
   * Null means the current branch has no remote to push to; callers must check before use.
   */
  public PushInfo(@Nullable String remoteName) {
    this.remoteName = remoteName;
  }

  @Nullable
  public String getRemoteName() {
    return remoteName;
  }
}
