package norterex;

class FeedbackTask implements Runnable {

    final ErrorLog report;
    final NorteRexLauncher owner;

    FeedbackTask(NorteRexLauncher owner, ErrorLog report) {
        this.owner = owner;
        this.report = report;
    }

    public void run() {
        // Installs the error reporter with the application's name and version so reports carry them.
        InternalErrorReporter.install(owner.getAppName(), ProductVersion.current().getVersion(), "feedback@vendor.example", LogManager.getFactory(), report);
    }
}
