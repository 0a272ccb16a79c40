package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Colours of the compare view's text: the text and whitespace foregrounds and the editable,
 * read-only and gutter backgrounds, persisted with the scheme. A colour that was never set reads
 * as its default.
 */
public class ColorScheme2 {
  public static final RgbColor defaultText = RgbColor.BLACK;
  public static final RgbColor defaultWhitespace = new RgbColor(192, 192, 192);
  public static final RgbColor defaultEditable = RgbColor.WHITE;
  public static final RgbColor defaultReadOnly = new RgbColor(240, 240, 240);
  public static final RgbColor defaultGutter = new RgbColor(232, 232, 232);

  private RgbColor keywordColor;
  private RgbColor stringColor;
  private RgbColor commentColor;
  private RgbColor numberColor;
  private RgbColor operatorColor;

  public RgbColor getKeywordColor() {
    return this.keywordColor != null ? this.keywordColor : defaultText;
  }

  public RgbColor getStringColor() {
    return this.stringColor != null ? this.stringColor : defaultWhitespace;
  }

  public RgbColor getCommentColor() {
    return this.commentColor != null ? this.commentColor : defaultEditable;
  }

  public RgbColor getNumberColor() {
    return this.numberColor != null ? this.numberColor : defaultReadOnly;
  }

  public RgbColor getOperatorColor() {
    return this.operatorColor != null ? this.operatorColor : defaultGutter;
  }

  public void setKeywordColor(RgbColor keywordColor) {
    this.keywordColor = keywordColor;
  }

  public void setStringColor(RgbColor stringColor) {
    this.stringColor = stringColor;
  }

  public void setCommentColor(RgbColor commentColor) {
    this.commentColor = commentColor;
  }

  public void setNumberColor(RgbColor numberColor) {
    this.numberColor = numberColor;
  }

  public void setOperatorColor(RgbColor operatorColor) {
    this.operatorColor = operatorColor;
  }

  /**
   * Colours that were never set are written as null, so reading them back gives the defaults.
   */
  public void writeTo(@NotNull PropertyWriter writer) {
    if (writer == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    RgbColor.write(writer, "foregroundText", this.keywordColor);
    RgbColor.write(writer, "foregroundWhitespace", this.stringColor);
    RgbColor.write(writer, "backgroundEditable", this.commentColor);
    RgbColor.write(writer, "backgroundReadOnly", this.numberColor);
    RgbColor.write(writer, "backgroundGutter", this.operatorColor);
  }

  public void readFrom(@NotNull PropertyReader reader) throws StorageException {
    if (reader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.keywordColor = RgbColor.read(reader, "foregroundText", null);
    this.stringColor = RgbColor.read(reader, "foregroundWhitespace", null);
    this.commentColor = RgbColor.read(reader, "backgroundEditable", null);
    this.numberColor = RgbColor.read(reader, "backgroundReadOnly", null);
    this.operatorColor = RgbColor.read(reader, "backgroundGutter", null);
  }
}
