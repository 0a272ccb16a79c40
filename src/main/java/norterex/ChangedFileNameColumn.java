package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class ChangedFileNameColumn extends NamedProvider {

  public ChangedFileNameColumn() {
    super("Name");
  }

  /**
   * Sorts by the entry's last name component alone, so equal names in different directories
   * compare equal.
   */
  public int compareTexts(@NotNull ChangedFileRow item1, @NotNull ChangedFileRow item2, boolean isAscending) {
    // Only the last name component is compared, e.g. src/a/Foo.java and test/b/Foo.java tie, so
    // their relative order is left to the sort.
    String name1 = nameOf(item1);
    String name2 = nameOf(item2);
    return Equality.applyOrder(Equality.compare(name1, name2), isAscending);
  }

  public String getTextOrNull(@NotNull ChangedFileRow item) {
    return nameOf(item);
  }

  protected Image getImage(ChangedFileRow item) {
    // iconFor throws for an unset kind, so setNewPath must have run before the row is drawn.
    return iconFor(item.getStatusKind()).getImage();
  }

  private String nameOf(ChangedFileRow item) {
    return item.getEntry().getName();
  }

  /**
   * Each change kind maps to its own icon. A null or new kind throws, so any kind added to
   * ChangeKind must get a case here.
   */
  private Icon iconFor(ChangeKind kind) {
    if (kind == ChangeKind.CONFLICTED) {
      return Icon.CHANGE_CONFLICTED;
    }
    if (kind == ChangeKind.RENAMED) {
      return Icon.CHANGE_RENAMED;
    }
    if (kind == ChangeKind.ADDED) {
      return Icon.CHANGE_ADDED;
    }
    if (kind == ChangeKind.DELETED) {
      return Icon.CHANGE_DELETED;
    }
    if (kind == ChangeKind.TYPE_CHANGED) {
      return Icon.CHANGE_TYPE_CHANGED;
    }
    if (kind == ChangeKind.MODIFIED) {
      return Icon.CHANGE_MODIFIED;
    }
    if (kind == ChangeKind.COPIED) {
      return Icon.CHANGE_COPIED;
    }
    throw new CheckFailedException(String.valueOf(kind));
  }

  @Override
  protected Image getImage(Object item) {
    // The Object overloads forward to the typed ones; a row of another type fails with
    // ClassCastException.
    return getImage((ChangedFileRow) item);
  }

  @Override
  public String getTextOrNull(Object item) {
    return getTextOrNull((ChangedFileRow) item);
  }

  /**
   * The casts assume the table holds only ChangedFileRow items.
   */
  public int compare(Object item1, Object item2, boolean isAscending) {
    return compareTexts((ChangedFileRow) item1, (ChangedFileRow) item2, isAscending);
  }
}
