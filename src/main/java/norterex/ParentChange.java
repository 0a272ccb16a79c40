package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable pair of a path and its change kind.
 */
final class ParentChange {

  private final CommitId path;
  private final ChangeKind kind;

  /**
   * Neither argument is checked here; kind may be null.
   */
  public ParentChange(@NotNull CommitId path, ChangeKind kind) {
    this.path = path;
    this.kind = kind;
  }

  @NotNull
  public CommitId getPath() {
    return path;
  }

  public ChangeKind getKind() {
    return kind;
  }

}
