package norterex;

/**
 * Editor behavior preferences; every flag defaults to true, and the seven flags are persisted
 * under fixed keys.
 */
public final class SmartEditPreferences implements Persistable, SearchOptionsHolder {
  private boolean focusNextChangeAfterTakingChange = true;
  private boolean smartHome = true;
  private boolean homeEndToLineNotDocument = true;
  private boolean cursorLeftRightLimitToLine = true;
  private boolean smartEnterAutoIndent = true;
  private boolean smartEnterDeleteWhitespace = true;
  private boolean smartEnterIgnoreEmptyLinesForIndentation = true;
  private int indentLimit = 10;
  private SearchOptions subSettings;

  public boolean getSmartHome() {
    return this.smartHome;
  }

  public boolean getHomeEndToLineNotDocument() {
    return this.homeEndToLineNotDocument;
  }

  public boolean getCursorLeftRightLimitToLine() {
    return this.cursorLeftRightLimitToLine;
  }

  public boolean getSmartEnterAutoIndent() {
    return this.smartEnterAutoIndent;
  }

  public boolean getSmartEnterDeleteWhitespace() {
    return this.smartEnterDeleteWhitespace;
  }

  public boolean getSmartEnterIgnoreEmptyLinesForIndentation() {
    return this.smartEnterIgnoreEmptyLinesForIndentation;
  }

  public boolean getFocusNextChangeAfterTakingChange() {
    return this.focusNextChangeAfterTakingChange;
  }

  public SearchOptions getOptions() {
    return this.ensureSubSettings();
  }

  /**
   * Reads and normalizes the indent limit, keeping it in 3..50, e.g. a stored 80 becomes 50 and a
   * stored 1 becomes 3.
   */
  public int getFlags() {
    // The clamped value is written back, so the field stays in range after the first read.
    this.indentLimit = MathUtil.clamp(3, this.indentLimit, 50);
    return this.indentLimit;
  }

  public void setFocusNextChangeAfterTakingChange(boolean value) {
    this.focusNextChangeAfterTakingChange = value;
  }

  public void setSmartHome(boolean value) {
    this.smartHome = value;
  }

  public void setHomeEndToLineNotDocument(boolean value) {
    this.homeEndToLineNotDocument = value;
  }

  public void setCursorLeftRightLimitToLine(boolean value) {
    this.cursorLeftRightLimitToLine = value;
  }

  public void setSmartEnterAutoIndent(boolean value) {
    this.smartEnterAutoIndent = value;
  }

  public void setSmartEnterDeleteWhitespace(boolean value) {
    this.smartEnterDeleteWhitespace = value;
  }

  public void setSmartEnterIgnoreEmptyLinesForIndentation(boolean value) {
    this.smartEnterIgnoreEmptyLinesForIndentation = value;
  }

  /**
   * Creates the search options on first access and returns the same instance on later calls.
   */
  public SearchOptions ensureSubSettings() {
    if (this.subSettings == null) {
      this.subSettings = new SearchOptions();
    }
    return this.subSettings;
  }

  /**
   * The indent limit and the search options are not written here; only the seven boolean flags
   * are.
   */
  @Override
  public void writeTo(PropertyWriter writer) {
    if (writer == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    writer.writeBoolean("smartHome", this.smartHome);
    writer.writeBoolean("homeEndToLineNotDocument", this.homeEndToLineNotDocument);
    writer.writeBoolean("cursorLeftRightLimitToLine", this.cursorLeftRightLimitToLine);
    writer.writeBoolean("smartEnterAutoIndent", this.smartEnterAutoIndent);
    writer.writeBoolean("smartEnterDeleteWhitespace", this.smartEnterDeleteWhitespace);
    writer.writeBoolean("smartEnterIgnoreEmptyLinesForIndentation", this.smartEnterIgnoreEmptyLinesForIndentation);
    writer.writeBoolean("focusNextChangeAfterTakingChange", this.focusNextChangeAfterTakingChange);
  }

  @Override
  public void readFrom(PropertyReader reader) throws StorageException {
    if (reader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.smartHome = reader.readBoolean("smartHome", this.smartHome);
    this.homeEndToLineNotDocument = reader.readBoolean("homeEndToLineNotDocument", this.homeEndToLineNotDocument);
    this.cursorLeftRightLimitToLine = reader.readBoolean("cursorLeftRightLimitToLine", this.cursorLeftRightLimitToLine);
    this.smartEnterAutoIndent = reader.readBoolean("smartEnterAutoIndent", this.smartEnterAutoIndent);
    this.smartEnterDeleteWhitespace = reader.readBoolean("smartEnterDeleteWhitespace", this.smartEnterDeleteWhitespace);
    this.smartEnterIgnoreEmptyLinesForIndentation = reader.readBoolean(
        "smartEnterIgnoreEmptyLinesForIndentation", this.smartEnterIgnoreEmptyLinesForIndentation);
    this.focusNextChangeAfterTakingChange = reader.readBoolean(
        "focusNextChangeAfterTakingChange", this.focusNextChangeAfterTakingChange);
  }
}
