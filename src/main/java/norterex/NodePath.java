package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The path of a tree node: the nodes from the topmost shown one down to the node itself.
 */
public final class NodePath {
  @NotNull
  private final List segments;

  public NodePath(@NotNull List segments) {
    if (segments == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Copies the list, so later changes to the caller's list leave the path as it was; the copy is
    // read-only.
    this.segments = Collections.unmodifiableList(new ArrayList(segments));
  }

  public int size() {
    return segments.size();
  }

  public Object get(int index) {
    return segments.get(index);
  }

  @Override
  public boolean equals(Object o) {
    // Paths are equal when they hold equal nodes in the same order, so they can serve as map or
    // set keys.
    return o instanceof NodePath && segments.equals(((NodePath) o).segments);
  }

  @Override
  public int hashCode() {
    return segments.hashCode();
  }

  @Override
  public String toString() {
    return segments.toString();
  }
}
