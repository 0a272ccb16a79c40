package norterex;

/**
 * Runs the wrapped action when scheduled.
 */
class FinishTask implements Runnable {

    final Action3 task;
    final NorteRexLauncher owner;

    FinishTask(NorteRexLauncher owner, Action3 task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        task.execute();
    }
}
