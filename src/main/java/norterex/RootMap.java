package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The roots of a repository by anchor, resolved from its root info; anchors not in here are
 * obsolete.
 */
public final class RootMap {
  private final Map roots;

  public RootMap(@Nullable RootInfo rootInfo) {
    // Without root info the map is empty and every anchor counts as obsolete.
    this.roots = rootInfo != null ? rootInfo.getRoots() : Collections.emptyMap();
  }

  @NotNull
  public Map getRoots() {
    return roots;
  }

  /**
   * The commits of the root set's anchors, in anchor order; anchors without a root are left out.
   */
  @NotNull
  public List select(@NotNull RootSet rootSet) {
    List result = new ArrayList();
    // Anchors are sorted first, so the result does not depend on the root set's own order.
    for (Iterator it = RootSet.sortedAnchors(rootSet.getAnchors()).iterator(); it.hasNext(); ) {
      // An anchor without a root is obsolete and is skipped.
      Object root = roots.get(it.next());
      if (root != null) {
        result.add(root);
      }
    }
    return result;
  }
}
