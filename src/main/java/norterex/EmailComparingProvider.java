package norterex;

final class EmailComparingProvider extends ComparingProvider {
  public EmailComparingProvider() {
    super(ColumnTitles.emailTitle());
  }

  /**
   * The column value is the changeset email; rows without a changeset give null.
   */
  public String getValue(HgChangesetRow item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Changeset changeset = (item.getChangeset());
    return changeset == null ? null : changeset.getEmail();
  }

  @Override
  public String getTextOrNull(Object item) {
    return getValue((HgChangesetRow) item);
  }
}
