package norterex;

class DeferredShellRunnable implements Runnable {
  final InitListener callback;
  final DeferredShellProvider provider;

  DeferredShellRunnable(DeferredShellProvider provider, InitListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  public void run() {
    // Availability is checked when the runnable runs, not when it was queued.
    if (provider.isUnavailable()) {
      return;
    }
    callback.accept(this.provider.context);
  }
}
