package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Tree node naming one category; a null control marks a node without content.
 */
public final class CategoryNode extends TreeNode
{

  @Nullable
  final Control control;
  private final String label;

  CategoryNode(@Nullable Control control, String label)
  {
    this.control = control;
    this.label = label;
  }

  public String getLabel() {
    return this.label;
  }

  public String toString()
  {
    return this.label;
  }
}
