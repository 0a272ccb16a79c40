package norterex;

import java.util.List;

/**
 * Runs each item in list order; every item must be a Runnable or a ClassCastException is thrown.
 */
class RunnableListRunner implements Runnable {
  final List items;
  final IdleTaskScheduler owner;

  RunnableListRunner(IdleTaskScheduler owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  public void run() {
    for (Object item1 : items) {
      ((Runnable) item1).run();
    }
  }
}
