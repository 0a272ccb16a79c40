package norterex;

/**
 * Defers the handler's process call until the extensions have been enabled.
 */
class ProcessTask implements Runnable {
  final RepoModel target;
  final AbstractChangeHandler handler;

  ProcessTask(final AbstractChangeHandler handler,
              final RepoModel target) {
    this.handler = handler;
    this.target = target;
  }

  public void run() {
    this.handler.process(this.target);
  }
}
