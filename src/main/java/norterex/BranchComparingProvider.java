package norterex;

final class BranchComparingProvider extends ComparingProvider {
  public BranchComparingProvider() {
    super(ColumnTitles.branchTitle());
  }

  /**
   * The column value is the changeset branch; rows without a changeset give null.
   */
  public String getValue(HgChangesetRow item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Changeset changeset = (item.getChangeset());
    return changeset == null ? null : changeset.getBranch();
  }

  @Override
  public String getTextOrNull(Object item) {
    return getValue((HgChangesetRow) item);
  }
}
