package norterex;

class ToolLabelProvider extends ComparingProvider {

  final FileComparatorListPanel owner;

  ToolLabelProvider(FileComparatorListPanel owner, String columnName) {
    super(columnName);
    this.owner = owner;
  }

  /**
   * Returns null for entries that are neither an external file type nor an external viewer.
   * Otherwise it returns the key of the external compare setting.
   */
  public String labelOf(FileComparator entry) {
    if(entry==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return !entry.isExternalFileType() && !entry.isExternalViewerType()?null:entry.getExternalCompare().getKey();
    }
  }

  @Override
  public String getTextOrNull(Object value) {
    return this.labelOf((FileComparator)value);
  }
}
