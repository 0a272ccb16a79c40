package norterex;

/**
 * Runs the wrapped action when scheduled.
 */
class FinishTask implements Runnable {

    final UiAction task;
    final NorteRexLauncher owner;

    FinishTask(NorteRexLauncher owner, UiAction task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        task.execute();
    }
}
