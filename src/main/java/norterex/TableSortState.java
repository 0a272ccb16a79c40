package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the sort column id and direction under the keys "id" and "reverse".
 */
public final class TableSortState implements Persistable {
  private String id;
  private boolean descending;

  public TableSortState(@NotNull String columnId, boolean desc) {
    if (columnId == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.id = columnId;
      this.descending = desc;
    }
  }

  /**
   * Used before readFrom; until then id is null.
   */
  public TableSortState() {
  }

  @Override
  @NotNull
  public String toString() {
    // For example, "date descending".
    return this.id + ' ' + (this.descending ? "descending" : "ascending");
  }

  public String getId() {
    return this.id;
  }

  public boolean isDescending() {
    return this.descending;
  }

  public void writeTo(@NotNull PropertyWriter pw) {
    if (pw == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      pw.writeString("id", this.id);
      pw.writeBoolean("reverse", this.descending);
    }
  }

  /**
   * Both keys must be present; if either is missing a StorageException is thrown and the fields
   * may be partly overwritten.
   */
  public void readFrom(@NotNull PropertyReader reader) throws StorageException {
    if (reader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.id = reader.readString("id", null);
      Boolean reverseSortOrder = reader.readBoolean("reverse", (Boolean)null);
      if (this.id != null && reverseSortOrder != null) {
        this.descending = reverseSortOrder;
      } else {
        throw new SimpleStorageException("Invalid table sorting");
      }
    }
  }
}
