package norterex;

/**
 * How a working tree file differs from its index entry: in content, only in line endings, in
 * file mode, and whether the entry is staged as modified while the file matches HEAD.
 */
public final class ModificationResult {
  private final boolean modified;
  private final boolean eolModified;
  private final boolean fileModeModified;
  private final boolean modifiedButNotChange;

  private ModificationResult(boolean modified, boolean eolModified, boolean fileModeModified, boolean modifiedButNotChange) {
    this.modified = modified;
    this.eolModified = eolModified;
    this.fileModeModified = fileModeModified;
    this.modifiedButNotChange = modifiedButNotChange;
  }

  /**
   * Takes the four flags as given; nothing here checks that they agree, so any combination can be
   * built.
   */
  public static ModificationResult create(boolean modified, boolean eolModified, boolean fileModeModified, boolean modifiedButNotChange) {
    return new ModificationResult(modified, eolModified, fileModeModified, modifiedButNotChange);
  }

  @Override
  public String toString() {
    // Names every flag, so a logged result shows all four values.
    return "modified=" + modified + ", eolModified=" + eolModified + ", fileModeModified=" + fileModeModified
        + ", modifiedButNotChange=" + modifiedButNotChange;
  }
}
