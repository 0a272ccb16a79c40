package norterex;

/**
 * Table column for file comparators: renders each entry's kind and command, and sorts by kind,
 * then by command.
 */
class ToolComparator extends AbstractLabelRenderer {

  final FileComparatorListPanel owner;

  ToolComparator(FileComparatorListPanel owner, String columnName) {
    super(columnName);
    this.owner = owner;
  }

  /**
   * External comparators and viewers show their command as "name (directory)". Any other entry
   * shows the built-in label.
   */
  public void describeEntry(FileComparator entry, MessageBuilder out) {
    if(entry==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(out==null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      if(entry.isExternalFileType()) {
        out.append("Comparator: ");
        this.writePathLabel(entry, out);
      } else if(entry.isExternalViewerType()) {
        out.append("Viewer: ");
        this.writePathLabel(entry, out);
      } else {
        out.append(FileCompareStrings.getBuiltinComparatorLabel());
      }
    }
  }

  /**
   * Direction is applied after the full group-and-name comparison, so descending order also
   * reverses the group order.
   */
  public int compareEntries(FileComparator fileType1, FileComparator fileType2, boolean isAscending) {
    if(fileType1==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(fileType2==null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return Equality.applyDirection(this.compareByGroupAndName(fileType1, fileType2), isAscending);
    }
  }

  /**
   * Entries are ordered by group first. Within the same non-built-in group they are ordered by the
   * external command value.
   */
  private int compareByGroupAndName(FileComparator fileType1, FileComparator fileType2) {
    int result = Equality.compareInts(this.groupOf(fileType1), this.groupOf(fileType2));
    if(result==0 && !fileType1.isBuiltin()) {
      result = Equality.compareValues(fileType1.getExternalCompare().getValue(), fileType2.getExternalCompare().getValue());
    }

    return result;
  }

  /**
   * Group order: external file type 0, external viewer 1, everything else 2.
   */
  private int groupOf(FileComparator fileType) {
    return fileType.isExternalFileType()?0:(fileType.isExternalViewerType()?1:2);
  }

  private void writePathLabel(FileComparator fileType, MessageBuilder out) {
    String command = fileType.getExternalCompare().getValue();
    // Both separators are checked so Unix and Windows paths split the same way.
    int slashIndex = Math.max(command.lastIndexOf('/'), command.lastIndexOf('\\'));
    // Uses > 0, so a command whose only separator is at index 0 (e.g. "/meld") is printed whole.
    // "/usr/bin/meld" prints "meld (/usr/bin)", with the directory part in colour 15.
    if(slashIndex>0) {
      out.append(command.substring(slashIndex+1));
      out.append(" ");
      out.setColorIndex(15);
      out.append("(");
      out.append(command.substring(0, slashIndex));
      out.append(")");
    } else {
      out.append(command);
    }

  }

  @Override
  public void render(Object object, MessageBuilder builder) {
    this.describeEntry((FileComparator)object, builder);
  }

  public int compare(Object o1, Object o2, boolean isAscending) {
    return this.compareEntries((FileComparator)o1, (FileComparator)o2, isAscending);
  }
}
