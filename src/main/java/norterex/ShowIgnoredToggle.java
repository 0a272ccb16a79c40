package norterex;

/**
 * Cloner over a boolean FileViewFilter value; the overrides cast their parameters to CloneHost before
 * delegating.
 */
final class ShowIgnoredToggle extends Cloner {
  ShowIgnoredToggle(CloneHost clonable, Tracker observable) {
    super(clonable, observable);
  }


  @Override
  protected boolean readValue(FileViewFilter clonable) {
    // The value carried between hosts is the filter's show-ignored flag.
    return clonable.isShowIgnored();
  }


  @Override
  protected void writeValue(FileViewFilter clonable, boolean value) {
    clonable.setShowIgnored(value);
  }


  /**
   * Throws ClassCastException if src is not a CloneHost.
   */
  @Override
  protected boolean copyFrom(EnabledToggleSetting src) {
    return super.copyFrom((CloneHost)src);
  }


  @Override
  protected void applyTo(Object dst) {
    // A target that is not a CloneHost throws ClassCastException here, before the superclass sees
    // it.
    super.applyTo((CloneHost)dst);
  }
}
