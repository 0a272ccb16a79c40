package norterex;

public final class ConditionalShellProvider extends DeferredShellProvider {
  private final MenuExtras condition;

  public ConditionalShellProvider(MenuExtras condition, Context context) {
    super(context);
    assert condition != null : "@AssumeAssertion(nullness)";
    assert context != null : "@AssumeAssertion(nullness)";
    this.condition = condition;
  }

  @Override
  protected boolean isUnavailable() {
    // Availability depends only on the condition object; the context itself is never checked.
    return condition.isDisposed();
  }
}
