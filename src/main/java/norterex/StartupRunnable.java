package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the application or connects to a running instance.
 */
class StartupRunnable implements Runnable {

    final String name;
    final AppDirectories appDirectories;
    final LicenseManager licenseManager;
    final ViewMode viewMode;
    final Display display;
    final LaunchOptions launchOptions;
    final ProgressReporter ui;
    final NorteRexLauncher owner;

    StartupRunnable(NorteRexLauncher owner, String name, AppDirectories appDirectories, LicenseManager licenseManager, ViewMode viewMode,
            Display display, LaunchOptions launchOptions, ProgressReporter ui) {
        this.owner = owner;
        this.name = name;
        this.appDirectories = appDirectories;
        this.licenseManager = licenseManager;
        this.viewMode = viewMode;
        this.display = display;
        this.launchOptions = launchOptions;
        this.ui = ui;
    }

    public void run() {
        try {
            owner.startOrConnect(name, appDirectories, licenseManager, viewMode, display, launchOptions, ui);
        } catch (Exception e) {
            e.printStackTrace();
            Fonts.runOnExit(new ExitTask(this));
        }
    }
}
