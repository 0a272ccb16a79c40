package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree node that shows one value, such as a project or a group of the project tree.
 */
public class ValueNode extends TreeNode {

  /**
   * A null value is accepted here, but requireValue then throws.
   */
  public ValueNode(@Nullable Object value) {
    setNodeValue(value);
  }

  /**
   * Replaces the value; the caller fires the change once it is done.
   */
  public void setValue(@Nullable Object value) {
    setNodeValue(value);
  }

  /**
   * The value as the project tree entry it must be; fails when the node has none.
   */
  @NotNull
  public ProjectTreeChild requireValue() {
    Object value = getValue();
    if (value == null) {
      throw new IllegalStateException("node has no value");
    }
    // A value that is set but is not a ProjectTreeChild fails here with a ClassCastException.
    return (ProjectTreeChild) value;
  }
}
