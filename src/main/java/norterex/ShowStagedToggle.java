package norterex;

/**
 * Cloner over the mode-only flag of a FileViewFilter; the overrides cast their parameters to CloneHost
 * before delegating.
 */
final class ShowStagedToggle extends Cloner {
  ShowStagedToggle(CloneHost host, Tracker tracker) {
    super(host, tracker);
  }

  @Override
  protected boolean readValue(FileViewFilter property) {
    // The carried value is the mode-only flag, read and written through the filter's own
    // accessors.
    return property.showsModeOnly();
  }

  @Override
  protected void writeValue(FileViewFilter property, boolean value) {
    property.setShowModeOnly(value);
  }

  @Override
  protected boolean copyFrom(EnabledToggleSetting source) {
    return super.copyFrom((CloneHost) source);
  }

  @Override
  protected void applyTo(Object target) {
    // A target that is not a CloneHost throws ClassCastException here.
    super.applyTo((CloneHost) target);
  }
}
