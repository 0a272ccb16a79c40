package norterex;

class RootChangeRunnable implements Runnable {
  final RootChangeListener listener;

  RootChangeRunnable(RootChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Fires the model's listeners with the model itself as the event value.
   */
  public void run() {
    this.listener.model.listeners.fire(this.listener.model);
  }
}
