package norterex;

import org.jetbrains.annotations.NotNull;

final class RenamedPathColumn extends ComparingProvider {

  public RenamedPathColumn() {
    super("Renamed Path");
  }

  /**
   * Returns null for entries that were not renamed, leaving the cell empty.
   */
  public String getText(@NotNull ChangedFileRow item) {
    RenameInfo renameInfo = item.getRenameInfo();
    if (renameInfo == null) {
      return null;
    }
    // Similarity is truncated, not rounded, to a whole percent: 0.876 shows as "87%".
    return PathUtils.toPlatformPath(renameInfo.getSourcePath()) + " (" + (int) (renameInfo.getSimilarity() * 100.0) + "%)";
  }

  @Override
  public String getTextOrNull(Object item) {
    return getText((ChangedFileRow) item);
  }
}
