package norterex;

public final class WindowShellProvider extends DeferredShellProvider {
  private final PageHandle window;

  public WindowShellProvider(PageHandle window) {
    super(window.getDisplayer());
    assert window != null : "@AssumeAssertion(nullness)";
    this.window = window;
  }

  @Override
  protected boolean isUnavailable() {
    // A hidden window counts as unavailable, just like a disposed one.
    return window.isDisposed() || !window.isVisible();
  }
}
