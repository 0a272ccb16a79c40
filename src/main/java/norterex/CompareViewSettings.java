package norterex;

/**
 * Wraps the compare editor settings so they can be persisted under the "MergeSettings" type name.
 */
public final class CompareViewSettings implements Persistable, DiffSettingsApplier {

  public static DeepCopier createPage( CompareViewSettings settings ) {
    // The copier gets the descriptor from createConfig, so it can rebuild this class by its
    // registered name.
    return new DeepCopier( settings, createConfig() );
  }

  /**
   * The name registered here is what the builder uses to recreate this class through the factory.
   */
  public static SettingsDescriptor createConfig() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.setDescriptor( CompareEditorSettings.createDescriptor() );
    // "MergeSettings" is the stored type name. Renaming it would leave settings stored under the
    // old name unreadable.
    builder.register( "MergeSettings", CompareViewSettings.class, new CompareViewSettingsFactory() );
    return builder;
  }

  public void accept( DiffActions settings ) {
    // Applies the held settings, or defaults if none were read.
    getSettings().accept( settings );
  }

  /**
   * Created lazily, so callers never see null.
   */
  public CompareEditorSettings getSettings() {
    if( settings == null ) {
      settings = new CompareEditorSettings();
    }
    return settings;
  }

  /**
   * The compare view settings held here; the same object as getSettings.
   */
  public CompareEditorSettings getViewState() {
    return getSettings();
  }

  public void writeTo( PropertyWriter writer ) throws StorageException {
    writer.writePersistable( "compareSettings", getSettings() );
  }

  /**
   * Falls back to reading the fields directly from this reader when no nested "compareSettings"
   * entry exists.
   */
  public void readFrom( PropertyReader reader ) throws StorageException {
    settings = ( ( CompareEditorSettings )reader.readPersistable( "compareSettings", null ) );
    if( settings == null ) {
      settings = new CompareEditorSettings();
      // The same reader is passed on, so the editor settings look up their own field names at this
      // level.
      settings.readFrom( reader );
    }
  }

  /**
   * Null until it is first accessed or read; all access goes through getSettings.
   */
  private CompareEditorSettings settings;
}
