package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The roots a repository's log can start from, each anchor with the commit it stands for, plus the
 * root the user selected and the one used when none is selected.
 */
public final class RootInfo {
  private final Map roots;
  @Nullable
  private final CommitRef selectedRoot;
  @Nullable
  private final CommitRef defaultRoot;

  public RootInfo(@NotNull Map roots, @Nullable CommitRef selectedRoot, @Nullable CommitRef defaultRoot) {
    // Copied into a LinkedHashMap: later changes to the caller's map do not show, and its
    // iteration order is kept.
    this.roots = new LinkedHashMap(roots);
    this.selectedRoot = selectedRoot;
    this.defaultRoot = defaultRoot;
  }

  /**
   * The anchors of the roots, each mapped to its commit.
   */
  @NotNull
  public Map getRoots() {
    // A read-only view; callers cannot change the info through it.
    return Collections.unmodifiableMap(roots);
  }

  @Nullable
  public CommitRef getSelectedRoot() {
    return selectedRoot;
  }

  @Nullable
  public CommitRef getDefaultRoot() {
    return defaultRoot;
  }
}
