package norterex;

class DelayedSearchTrigger implements SearchTextListener {

  final BaseEditor owner;

  DelayedSearchTrigger(BaseEditor owner) {
    this.owner = owner;
  }

  /**
   * Listeners hear about the edit at once; the search itself waits for the runner.
   */
  public void onTrigger() {
    owner.fireListeners();
    owner.scheduler.schedule();
  }

  /**
   * A text change is handled exactly like an explicit trigger.
   */
  public void onChange() {
    onTrigger();
  }

}
