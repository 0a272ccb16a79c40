package norterex;

import java.util.TimerTask;

/**
 * Timer task that hands each run back to its owning TimerAction.
 */
class TimerActionTask extends TimerTask {

  final TimerAction owner;

  TimerActionTask(final TimerAction owner) {
    this.owner = owner;
  }

  public void run() {
    owner.runTask();
  }

}
