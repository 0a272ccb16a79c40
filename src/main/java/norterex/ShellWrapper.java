package norterex;

import org.eclipse.swt.widgets.Shell;

class ShellWrapper implements Context {
  final DeferredShellProvider provider;

  ShellWrapper(DeferredShellProvider provider) {
    this.provider = provider;
  }

  /**
   * Returns null while the provider is unavailable.
   */
  public Shell getParentShell() {
    if (provider.isUnavailable()) {
      return null;
    }
    return provider.context.getParentShell();
  }

  public void show(PageHandle window) {
    assert window != null : "@AssumeAssertion(nullness)";
    // While the provider is unavailable, the window is silently not shown.
    if (provider.isUnavailable()) {
      return;
    }
    provider.context.show(window);
  }
}
