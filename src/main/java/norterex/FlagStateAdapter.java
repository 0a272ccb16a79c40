package norterex;

/**
 * Cloner that carries a boolean flag between Property objects; the copy and apply overrides cast
 * to CloneHost, so other types fail with ClassCastException.
 */
final class FlagStateAdapter extends Cloner {
  FlagStateAdapter(CloneHost clonable, Tracker tracker) {
    super(clonable, tracker);
  }

  @Override
  protected boolean readValue(Property property) {
    return property.getValue();
  }

  @Override
  protected void writeValue(Property control, boolean value) {
    control.setValue(value);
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
