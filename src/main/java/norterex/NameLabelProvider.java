package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Matches rows by file name alone, the same text the Name column shows.
 */
class NameLabelProvider extends ConfigurableMatcher {

  final FileListTab tab;

  NameLabelProvider(FileListTab tab, boolean useAltColor) {
    super(useAltColor);
    this.tab = tab;
  }

  public String getText(@NotNull ChangedFileRow item) {
    return item.getEntry().getName();
  }

  @Override
  public String getText(Object item) {
    return getText((ChangedFileRow) item);
  }
}
