package norterex;

/**
 * Cloner over the mode-only flag of a Property; the overrides cast their parameters to CloneHost
 * before delegating.
 */
final class FlagBinding extends Cloner {
  FlagBinding(CloneHost host, Tracker tracker) {
    super(host, tracker);
  }

  @Override
  protected boolean readValue(Property property) {
    return property.showsModeOnly();
  }

  @Override
  protected void writeValue(Property property, boolean value) {
    property.setShowModeOnly(value);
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
