package norterex;

public final class ChangeVisibilityFilter extends ViewFilter {
  /**
   * The default options stay in use until setFilterOptions replaces them; null is refused.
   */
  private FileViewFilter filterOptions = new FileViewFilter();

  @Override
  protected boolean isFilterActive() {
    return filterOptions.isActive();
  }

  /**
   * The checks run in order: unchanged, then modified, then ignored. The first hidden category
   * decides the reason returned, and everything else is visible.
   */
  protected Visibility visibilityFor(FileChange change) {
    FileStatus status = change.getStatus();
    if (!filterOptions.isShowUnchanged() && FileStatus.isUnchanged(status)) {
      return Visibility.invisible_unchanged;
    } else if (!filterOptions.isShowModified() && status == FileStatus.MODIFIED) {
      return Visibility.invisible_modified;
    } else if (!filterOptions.isShowIgnored() && status == FileStatus.IGNORED) {
      return Visibility.invisible_ignored;
    }
    return Visibility.visible;
  }

  /**
   * For tree entries, only MODIFIED and IGNORED types can be hidden; the show-unchanged option is
   * not applied here.
   */
  protected boolean isVisible(TreeEntry treeItem) {
    if (treeItem == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    EntryType type = treeItem.getType();
    if (type == EntryType.MODIFIED) {
      return filterOptions.isShowModified();
    }
    if (type == EntryType.IGNORED) {
      return filterOptions.isShowIgnored();
    }
    return true;
  }

  public void setFilterOptions(FileViewFilter filterOptions) {
    if (filterOptions == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.filterOptions = filterOptions;
  }

  @Override
  protected boolean isVisible(FilterNode node) {
    return isVisible((TreeEntry) node);
  }

  @Override
  protected Visibility visibilityFor(FilterEntry entry) {
    return visibilityFor((FileChange) entry);
  }
}
