package norterex;

abstract class DeferredShellProvider implements ShellProvider {
  final Context context;

  protected abstract boolean isUnavailable();

  protected DeferredShellProvider(Context context) {
    assert context != null : "@AssumeAssertion(nullness)";
    this.context = context;
  }

  /**
   * Must be called off the SWT thread. The listener runs asynchronously and is skipped if the
   * provider is unavailable by then.
   */
  public void runWithShell(InitListener listener) {
    assert listener != null : "@AssumeAssertion(nullness)";
    Fonts.checkNotSwtThread();
    Fonts.runAsync(new DeferredShellRunnable(this, listener));
  }

  /**
   * Each call returns a new wrapper that rechecks availability on every use.
   */
  public Context getShell() {
    ShellWrapper shellWrapper = new ShellWrapper(this);
    assert shellWrapper != null : "@AssumeAssertion(nullness)";
    return shellWrapper;
  }
}
