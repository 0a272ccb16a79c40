package norterex;

/**
 * Clears pendingSave first so that later events can schedule another save.
 */
class BoundsSaveTask implements Runnable {
  final MenuExtras window;
  
  BoundsSaveTask(MenuExtras window) {
    this.window = window;
  }


  
  public void run() {
    this.window.pendingSave = null;
    if (this.window.shell.isDisposed()) {
      return;
    }
    this.window.saveBounds();
  }
}
