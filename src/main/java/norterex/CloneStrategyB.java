package norterex;

/**
 * Cloner over a boolean Property value; the overrides cast their parameters to CloneHost before
 * delegating.
 */
final class CloneStrategyB extends Cloner {
  CloneStrategyB(CloneHost clonable, Tracker observable) {
    super(clonable, observable);
  }


  @Override
  protected boolean readValue(Property clonable) {
    return clonable.b();
  }


  @Override
  protected void writeValue(Property clonable, boolean value) {
    clonable.b(value);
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
    super.applyTo((CloneHost)dst);
  }
}
