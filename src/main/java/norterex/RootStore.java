package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the root selection of a repository's log chooser: the selected roots, first restored from
 * the stored value once the available roots are known, and the log last loaded for them.
 */
public final class RootStore {
  private final StoredValue stored;
  @Nullable
  private RootSet root;
  @Nullable
  private CommitLog log;

  public RootStore(@NotNull StoredValue stored) {
    this.stored = stored;
  }

  /**
   * Returns the selected roots; NONE until a selection is restored or set.
   */
  @NotNull
  public RootSet getRoot() {
    return root != null ? root : RootSet.NONE;
  }

  public void setRoot(@NotNull RootSet root) {
    this.root = root;
  }

  /**
   * Maps the roots of the repository; on the first call the stored selection is restored against
   * them, dropping roots that no longer exist.
   */
  @NotNull
  public RootMap resolve(@NotNull RootInfo rootInfo) {
    RootMap map = new RootMap(rootInfo);
    // Restored only while no root is held. After a resolve or a setRoot, the stored value is not
    // read again, even when the repository's roots change.
    if (root == null) {
      // Parses the stored value against the root keys of this map.
      root = RootSet.parse(stored.get(null), map.getRoots().keySet());
    }
    return map;
  }

  /**
   * Takes the log loaded for the selected roots.
   */
  public void update(@NotNull CommitLog log) {
    this.log = log;
  }

  /**
   * Null until update is first called.
   */
  @Nullable
  public CommitLog getLog() {
    return log;
  }
}
