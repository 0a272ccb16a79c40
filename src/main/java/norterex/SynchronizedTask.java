package norterex;

/**
 Processes the scheduler's idle tasks while holding the scheduler's monitor.
*/
class SynchronizedTask extends TimerAction {

  final IdleTaskScheduler lock;

  SynchronizedTask(IdleTaskScheduler scheduler, boolean forked) {
    super(forked);
    this.lock = scheduler;
  }

  /**
   * Holds the scheduler's monitor so processing cannot overlap other code synchronized on it.
   */
  @Override
  protected void onTimer() {
    synchronized (lock) {
      lock.processIdleTasks();
    }
  }
}
