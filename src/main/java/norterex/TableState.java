package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The stored table settings of one repository's log: the column layout and the sort order, each
 * kept as one stored string.
 */
public final class TableState {
  private final StoredValue columnState;
  private final StoredValue sortState;

  public TableState(@NotNull StoredValue columnState, @NotNull StoredValue sortState) {
    // Both stored values are required; a null one is rejected here with an
    // IllegalArgumentException naming its argument position.
    if (columnState == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (sortState == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.columnState = columnState;
    this.sortState = sortState;
  }

  @NotNull
  public StoredValue getColumnState() {
    return columnState;
  }

  @NotNull
  public StoredValue getSortState() {
    return sortState;
  }
}
