package norterex;

/**
 * A model holding a single enabled flag; listeners are told only when the value actually changes.
 */
public abstract class EnabledToggleSetting extends Model {
  protected EnabledToggleSetting() {
  }

  private boolean enabled;

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(final boolean enabled) {
    // Fonts are set up before any early return, so even a call with an unchanged value makes sure
    // they exist.
    Fonts.ensureCreated();
    if (this.enabled == enabled) {
      return;
    }
    
    this.enabled = enabled;
    fireChanged();
  }
}
