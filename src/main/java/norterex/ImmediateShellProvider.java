package norterex;

public final class ImmediateShellProvider extends DeferredShellProvider {
  public ImmediateShellProvider(Context context) {
    super(context);
    assert context != null : "@AssumeAssertion(nullness)";
  }

  /**
   * Never unavailable, so deferred listeners always run and wrapper calls always delegate.
   */
  @Override
  protected boolean isUnavailable() {
    return false;
  }
}
