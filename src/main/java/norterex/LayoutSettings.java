package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings holding the merge layout, stored under a single property tag.
 */
public final class LayoutSettings implements Persistable {

  private static final String TAG = "sLayout";

  /**
   * Default used until readFrom finds a stored value.
   */
  private MergeLayout layout = MergeLayout.LEFT_MERGE_RIGHT;

  @NotNull
  public static SettingsDescriptor createDescriptor() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register( "MergeFrameSettings", LayoutSettings.class, new MergeFrameFactory() );
    return builder;
  }

  public MergeLayout getLayout() {
    return layout;
  }

  public void setLayout( MergeLayout layout ) {
    this.layout = layout;
  }

  public void writeTo( @NotNull PropertyWriter writer ) {
    PreferenceUtils.putItem( writer, TAG, layout );
  }

  @Nullable
  public static LayoutSettings load( @NotNull PropertyReader reader,
                                     @NotNull String tag ) throws StorageException
  {
    // Returns null when nothing is stored under the tag or the stored object is another
    // Persistable type.
    Persistable persistable = reader.readPersistable( tag, null );
    return persistable instanceof LayoutSettings ? ( LayoutSettings )persistable : null;
  }

  public void readFrom( @NotNull PropertyReader reader ) throws StorageException {
    // The current layout is passed as fallback, so a missing or unreadable entry keeps it
    // unchanged.
    layout = PreferenceUtils.getItem( reader, TAG, layout, MergeLayout.class );
  }
}
