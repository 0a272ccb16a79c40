package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The view settings of the compare preview, stored in the preferences under
 * "comparePreviewSettings".
 */
public final class CompareTypeSetting implements Persistable {
  private CompareEditorSettings settings;

  /**
   * Created lazily, so callers never see null.
   */
  @NotNull
  public CompareEditorSettings getSettings() {
    if( settings == null ) {
      settings = new CompareEditorSettings();
    }
    return settings;
  }

  public void writeTo( @NotNull PropertyWriter writer ) throws StorageException {
    // Writes defaults when nothing was set.
    writer.writePersistable( "settings", getSettings() );
  }

  public void readFrom( @NotNull PropertyReader reader ) throws StorageException {
    // A missing entry leaves settings null, which getSettings turns into defaults on the next
    // access.
    settings = ( CompareEditorSettings )reader.readPersistable( "settings", null );
  }
}
