package norterex;

final class AuthorComparingProvider extends ComparingProvider {
  public AuthorComparingProvider() {
    super(ColumnTitles.authorTitle());
  }

  /**
   * The column value is the changeset author; rows without a changeset give null.
   */
  public String getValue(HgChangesetRow item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Changeset changeset = (item.getChangeset());
    return changeset == null ? null : changeset.getAuthor();
  }

  @Override
  public String getTextOrNull(Object item) {
    return getValue((HgChangesetRow) item);
  }
}
