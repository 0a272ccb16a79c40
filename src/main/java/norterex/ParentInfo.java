package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One revision of a Mercurial history as a walk visits it: its revision number, its commit and its
 * first and second parent, each null where the revision has none.
 */
public final class ParentInfo {
  private final int revisionNumber;
  @NotNull
  private final CommitId commit;
  @Nullable
  private final CommitId firstParent;
  @Nullable
  private final CommitId secondParent;

  public ParentInfo(int revisionNumber, @NotNull CommitId commit, @Nullable CommitId firstParent,
                    @Nullable CommitId secondParent) {
    // The annotation does not stop a null at run time, so this check rejects it before a null
    // commit can reach getCommit or toString.
    if (commit == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.revisionNumber = revisionNumber;
    this.commit = commit;
    this.firstParent = firstParent;
    this.secondParent = secondParent;
  }

  public int getRevisionNumber() {
    return revisionNumber;
  }

  @NotNull
  public CommitId getCommit() {
    return commit;
  }

  /**
   * Returns the same commit as getCommit.
   */
  @NotNull
  public CommitId getId() {
    return commit;
  }

  @Nullable
  public CommitId getFirstParent() {
    return firstParent;
  }

  @Nullable
  public CommitId getSecondParent() {
    return secondParent;
  }

  @Override
  public String toString() {
    // Printed as "revision:commit", e.g. "12:" followed by the commit's text.
    return revisionNumber + ":" + commit;
  }
}
