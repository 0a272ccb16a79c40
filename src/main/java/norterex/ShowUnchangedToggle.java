package norterex;

/**
 * Cloner that carries a boolean flag between FileViewFilter objects; the copy and apply overrides cast
 * to CloneHost, so other types fail with ClassCastException.
 */
final class ShowUnchangedToggle extends Cloner {
  /**
   * The host holds the flag being cloned; the tracker is passed to Cloner unchanged.
   */
  ShowUnchangedToggle(CloneHost clonable, Tracker tracker) {
    super(clonable, tracker);
  }

  @Override
  protected boolean readValue(FileViewFilter property) {
    // The carried value is the filter's show-unchanged flag.
    return property.isShowUnchanged();
  }

  @Override
  protected void writeValue(FileViewFilter control, boolean value) {
    control.setShowUnchanged(value);
  }

  @Override
  protected boolean copyFrom(EnabledToggleSetting source) {
    return super.copyFrom((CloneHost) source);
  }

  @Override
  protected void applyTo(Object target) {
    super.applyTo((CloneHost) target);
  }
}
