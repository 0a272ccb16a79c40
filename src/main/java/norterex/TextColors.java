package norterex;

/**
 * Each unset color falls back lazily to a fixed default; only explicitly set or stored colors are
 * persisted.
 */
public class TextColors implements Persistable {
  public static final RgbColor CREAM = new RgbColor( 0xFF, 0xFF, 0xE6 );
  public static final RgbColor WHITE = new RgbColor( 0xFF, 0xFF, 0xFF );
  public static final RgbColor LIGHT_GRAY = new RgbColor( 0xF6, 0xF6, 0xF6 );
  public static final RgbColor GRAY = new RgbColor( 0xC0, 0xC0, 0xC0 );

  private RgbColor foregroundText;
  private RgbColor foregroundWhitespace;
  private RgbColor backgroundEditable;
  private RgbColor backgroundReadOnly;
  private RgbColor backgroundGutter;

  public RgbColor getForegroundText() {
    // Defaults to a color built from 0.
    if( foregroundText == null ) {
      foregroundText = new RgbColor( 0x0 );
    }
    return foregroundText;
  }

  public RgbColor getForegroundWhitespace() {
    if( foregroundWhitespace == null ) {
      foregroundWhitespace = GRAY;
    }
    return foregroundWhitespace;
  }

  public RgbColor getBackgroundEditable() {
    if( backgroundEditable == null ) {
      backgroundEditable = WHITE;
    }
    return backgroundEditable;
  }

  public RgbColor getBackgroundReadOnly() {
    if( backgroundReadOnly == null ) {
      backgroundReadOnly = LIGHT_GRAY;
    }
    return backgroundReadOnly;
  }

  public RgbColor getBackgroundGutter() {
    if( backgroundGutter == null ) {
      backgroundGutter = CREAM;
    }
    return backgroundGutter;
  }

  public void setForegroundText( RgbColor value ) {
    foregroundText = value;
  }

  public void setForegroundWhitespace( RgbColor value ) {
    foregroundWhitespace = value;
  }

  public void setBackgroundEditable( RgbColor value ) {
    backgroundEditable = value;
  }

  public void setBackgroundReadOnly( RgbColor value ) {
    backgroundReadOnly = value;
  }

  public void setBackgroundGutter( RgbColor value ) {
    backgroundGutter = value;
  }

  ///////////////
  // Persistable

  public void writeTo( PropertyWriter writer ) {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Fields that are still null are passed as null, and getters never fill them in here.
    RgbColor.write( writer, "foregroundText", foregroundText );
    RgbColor.write( writer, "foregroundWhitespace", foregroundWhitespace );
    RgbColor.write( writer, "backgroundEditable", backgroundEditable );
    RgbColor.write( writer, "backgroundReadOnly", backgroundReadOnly );
    RgbColor.write( writer, "backgroundGutter", backgroundGutter );
  }

  public void readFrom( PropertyReader reader ) throws StorageException {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // A missing key reads back as null, so the getter's default applies again.
    foregroundText = RgbColor.read( reader, "foregroundText", null );
    foregroundWhitespace = RgbColor.read( reader, "foregroundWhitespace", null );
    backgroundEditable = RgbColor.read( reader, "backgroundEditable", null );
    backgroundReadOnly = RgbColor.read( reader, "backgroundReadOnly", null );
    backgroundGutter = RgbColor.read( reader, "backgroundGutter", null );
  }
}
