package norterex;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * A table column whose text comes from render; it serves as its own comparator and point
 * formatter.
 */
public abstract class AbstractLabelRenderer implements ColumnSpec, ValueComparator, PointFormatter {
  private final String name;
  private final StyledLabelProvider labelProvider;
  /**
   * Set by setSortOrder; when it is non-null, rows it accepts are drawn in its colour.
   */
  ColumnTable filter;

  protected abstract void render(Object obj, MessageBuilder sink);

  protected AbstractLabelRenderer(@NotNull String name) {
    if (name == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.name = name;
      // Each renderer owns exactly one label provider, created once here and tied back to this
      // instance.
      this.labelProvider = new RendererLabelProvider(this);
    }
  }

  @NotNull
  public final String getDisplayText(@NotNull Object element) {
    if (element == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Renders into a fresh StyledTextBuilder so the plain text matches what the cell shows.
      StyledTextBuilder text = new StyledTextBuilder();
      this.render(element, text);
      String result = text.toText();
      if (result == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return result;
      }
    }
  }

  @NotNull
  public final CellLabelProvider getLabelProvider() {
    StyledLabelProvider provider = this.labelProvider;
    if (provider == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return provider;
    }
  }

  @NotNull
  public final String getTitle() {
    String title = this.name;
    if (title == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return title;
    }
  }

  public void setSortOrder(@NotNull ColumnTable table) {
    if (table == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.filter = table;
    }
  }

  public boolean isSortable() {
    // Not sortable by default; RendererLabelProvider also uses this flag to decide right
    // alignment.
    return false;
  }

  public boolean isVisible() {
    return true;
  }

  @Override
  @NotNull
  public final String toString() {
    return this.name;
  }

  @NotNull
  public final ValueComparator getComparator() {
    return this;
  }

  @NotNull
  public final String toText(@NotNull Object element, Point size) {
    if (element == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (size == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return this.labelProvider.getTextAt(element, size);
    }
  }

  /**
   * The plain text of the element's cell.
   */
  public String getText(Object element) {
    return this.getDisplayText(element);
  }

  /**
   * The text of the element's cell as it fits the given size.
   */
  public String format(Object data, @NotNull Point point) {
    return this.toText(data, point);
  }

  /**
   * Null means no extra cell styling; subclasses override this to supply it.
   */
  protected CellContent getStyle(@NotNull Object element) {
    if (element == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return null;
    }
  }
}
