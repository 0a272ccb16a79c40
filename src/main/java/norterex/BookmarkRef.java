package norterex;

public class BookmarkRef implements Anchor {
  private final Bookmark bookmark;

  public BookmarkRef(Bookmark bookmark) {
    this.bookmark = bookmark;
  }

  public String getSortKey() {
    return getLabel(false);
  }

  public String getLabel(boolean verbose) {
    return bookmark.getName().getShortName();
  }

  public String getUrl() {
    // The URL uses the full bookmark name, while the label uses the short name.
    return "bookmark://" + bookmark.getName();
  }

  /**
   * Only objects of exactly this class with equal bookmarks are equal; subclasses never equal this
   * class. hashCode agrees with this.
   */
  @Override
  public boolean equals(Object o) {
    if ((o == null) || (o.getClass() != getClass())) {
      return false;
    }

    BookmarkRef branchRef = (BookmarkRef) o;
    return Equality.equal(bookmark, branchRef.bookmark);
  }

  @Override
  public int hashCode() {
    return bookmark.hashCode();
  }
}
