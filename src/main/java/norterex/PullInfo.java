package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where a repository pulls from: the remote its current branch tracks, null when there is none.
 */
public final class PullInfo {
  @Nullable
  private final String remoteName;

  public PullInfo(@Nullable String remoteName) {
    this.remoteName = remoteName;
  }

  @Nullable
  public String getRemoteName() {
    return remoteName;
  }
}
