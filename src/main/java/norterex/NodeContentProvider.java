package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Label provider of a node tree drawn through a content provider: it fills a node's styled text
 * and measures the node's row, its image followed by its text.
 */
public final class NodeContentProvider {
  /** Space between the image and the text of a row. */
  private static final int GAP = 3;

  @NotNull
  private final ContentProvider provider;

  public NodeContentProvider(@NotNull ContentProvider provider) {
    if (provider == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.provider = provider;
  }

  /**
   * Appends the node's label, as drawn for a selected or an unselected row, to the builder.
   */
  public void loadNode(@NotNull TreeNode node, boolean selected, @NotNull MessageBuilder builder) {
    provider.bind(node, conditionOf(selected), builder);
  }

  /**
   * The image of the node's row, or null when it has none.
   */
  CellContent getImage(@NotNull TreeNode node, boolean selected) {
    return provider.createBinding(node, conditionOf(selected));
  }

  /**
   * The size of the node's row: the image, a gap and the text side by side.
   */
  @NotNull
  public Point measureItem(@NotNull GC gc, @NotNull TreeNode node, @NotNull Control control) {
    // The row is measured in its unselected form only.
    CellContent image = getImage(node, false);
    StyledTextBuilder text = new StyledTextBuilder();
    loadNode(node, false, text);
    // The control's font must be on the GC before textExtent, or the size follows whatever font
    // the GC last had.
    gc.setFont(control.getFont());
    Point textSize = gc.textExtent(text.toText());
    int width = textSize.x;
    int height = textSize.y;
    if (image != null) {
      // Example: text of 80x16 with a 16x20 image gives a row of 80 + 16 + 3 = 99 by max(16, 20) =
      // 20.
      width += image.getCellWidth() + GAP;
      height = Math.max(height, image.getCellHeight());
    }
    return new Point(width, height);
  }

  /**
   * Each call makes a condition whose test ignores the value and answers only whether the row is
   * selected.
   */
  private static Condition conditionOf(final boolean selected) {
    return new Condition() {
      @Override
      protected boolean test(Object value) {
        return selected;
      }
    };
  }
}
