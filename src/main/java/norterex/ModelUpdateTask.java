package norterex;

/**
 * Refreshes the main window panels for the given context.
 */
class ModelUpdateTask implements Runnable {

    final MainWindow model;
    final Context context;
    final NorteRexLauncher owner;

    ModelUpdateTask(NorteRexLauncher owner, MainWindow model, Context context) {
        this.owner = owner;
        this.model = model;
        this.context = context;
    }

    public void run() {
        model.getPanels().update(context);
    }
}
