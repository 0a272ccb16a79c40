package norterex;

public final class ColorOverrideModel extends Model {
  /** The item whose comparison is in progress, or null. */
  private VfsPath theme;
  private boolean useDefault = true;

  /**
   * Counts as default only while the flag is set and no theme is chosen.
   */
  public boolean isDefault() {
    return useDefault && theme == null;
  }

  public void setDefault( boolean useDefault ) {
    // Both setters check the thread and notify listeners only when the value actually changes.
    Fonts.checkThread();
    if( this.useDefault == useDefault ) {
      return;
    }
    this.useDefault = useDefault;
    notifyChanged();
  }

  public VfsPath getTheme() {
    return theme;
  }

  public void setTheme( VfsPath value ) {
    Fonts.checkThread();
    if( Equality.equal( theme, value ) ) {
      return;
    }
    theme = value;
    notifyChanged();
  }

  /**
   * Back to the default state, with no theme chosen; listeners are told only of a real change.
   */
  public void reset() {
    if( useDefault && theme == null ) {
      return;
    }
    useDefault = true;
    theme = null;
    notifyChanged();
  }
}
