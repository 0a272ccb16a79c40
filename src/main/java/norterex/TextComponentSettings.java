package norterex;

/**
 * Settings of the built-in text editors, stored with the preferences: the view settings (tab
 * size, whitespaces and line numbers) that the editors start with, the font with the smart
 * editing options that the running editors use, and the colors of the compare.
 */
public final class TextComponentSettings implements Persistable {
  private TextComponentViewSettings viewSettings = new TextComponentViewSettings();
  private FontSettings fontSettings = new FontSettings();
  private ConflictColorScheme colorScheme = new ConflictColorScheme();

  /**
   * Registers this type under the name "TextComponentSettings", together with the view settings
   * it holds.
   */
  public static SettingsDescriptor createDescriptor() {
    // Starting from the view settings' builder keeps their registrations alongside the ones added
    // here.
    SettingsBuilder builder = TextComponentViewSettings.createDeepCopier();
    // These names identify the stored types; settings stored under a name that is no longer
    // registered cannot be read.
    builder.register( "TextComponentSettings", TextComponentSettings.class, new TextComponentSettingsFactory() );
    builder.register( "FontSettings", FontSettings.class, FontSettings::new );
    builder.register( "ConflictColorScheme", ConflictColorScheme.class, ConflictColorScheme::new );
    return builder;
  }

  public TextComponentViewSettings getViewSettings() {
    return viewSettings;
  }

  public FontSettings getFontSettings() {
    return fontSettings;
  }

  public ConflictColorScheme getColorScheme() {
    return colorScheme;
  }

  public void writeTo( PropertyWriter writer ) throws StorageException {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // These property names must match the names read in readFrom.
    writer.writePersistable( "viewSettings", viewSettings );
    writer.writePersistable( "font", fontSettings );
    writer.writePersistable( "colors", colorScheme );
  }

  public void readFrom( PropertyReader reader ) throws StorageException {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // A null result keeps the current object, so the defaults set at construction stay in place.
    TextComponentViewSettings read = ( TextComponentViewSettings )reader.readPersistable( "viewSettings", viewSettings );
    if( read != null ) {
      viewSettings = read;
    }
    FontSettings font = ( FontSettings )reader.readPersistable( "font", fontSettings );
    if( font != null ) {
      fontSettings = font;
    }
    ConflictColorScheme colors = ( ConflictColorScheme )reader.readPersistable( "colors", colorScheme );
    if( colors != null ) {
      colorScheme = colors;
    }
  }

  /**
   * The descriptor uses this factory to create new settings instances.
   */
  private static final class TextComponentSettingsFactory implements ObjectFactory {
    public Persistable create() {
      return new TextComponentSettings();
    }
  }
}
