package norterex;

/**
 * Resets the main window's settings when run.
 */
class ResetSettingsTask implements Runnable {

    final MainWindow model;
    final NorteRexLauncher owner;

    ResetSettingsTask(NorteRexLauncher owner, MainWindow model) {
        this.owner = owner;
        this.model = model;
    }

    public void run() {
        model.getSettings().reset();
    }
}
