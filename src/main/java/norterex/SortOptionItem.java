package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A panel row that shows a column by its title.
 */
class SortOptionItem extends ComparingProvider {
  final SortOptionsPanel owner;

  SortOptionItem(SortOptionsPanel outer, String name) {
    super(name);
    this.owner = outer;
  }

  public String getText(@NotNull ColumnSpec column) {
    if (column == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return column.getTitle();
    }
  }

  @Override
  public String getTextOrNull(Object element) {
    // The element must be a ColumnSpec, or the cast throws ClassCastException.
    return this.getText((ColumnSpec)element);
  }
}
