package norterex;

class StartupTask implements Runnable {

    final LicenseState licenseState;
    final LicenseManager licenseManager;
    final AppDirectories appDirectories;
    final Preferences settings;
    final SettingsManager settingsManager;
    final ConfigSource configSource;
    final ProcessListener listener;
    final Product product;
    final LicenseKey licenseKey;
    final NorteRexLauncher owner;
    /** No settings file yet: the whole setup runs, whatever the license state. */
    final boolean firstStart;

    StartupTask(NorteRexLauncher owner, LicenseState licenseState, LicenseManager licenseManager, AppDirectories appDirectories,
            Preferences settings, SettingsManager settingsManager, ConfigSource configSource,
            ProcessListener listener, Product product, LicenseKey licenseKey, boolean firstStart) {
        this.owner = owner;
        this.firstStart = firstStart;
        this.licenseState = licenseState;
        this.licenseManager = licenseManager;
        this.appDirectories = appDirectories;
        this.settings = settings;
        this.settingsManager = settingsManager;
        this.configSource = configSource;
        this.listener = listener;
        this.product = product;
        this.licenseKey = licenseKey;
    }

    /**
     * The whole setup wizard opens at a first start, or when the license state is VALID; otherwise the license page.
     */
    boolean opensWholeSetup() {
        return firstStart || licenseState == LicenseState.VALID;
    }

    /**
     * At a first start, or when the license state is VALID, the whole setup wizard opens; otherwise the license page is shown.
     */
    public void run() {
        Context context = ConflictTracker.instance.getParentProvider();
        if ((opensWholeSetup() ? new RepositoryLocatorWizard(licenseManager, appDirectories, settings,
                settingsManager.getProcessRunner(), configSource, listener, product, context) : new LicensePage(licenseState, licenseManager,
                licenseKey.getEvaluationState(), product, configSource, context)).openConfirm()) {
            // After a confirmed dialog, settings are saved; a license that now checks valid
            // returns and lets startup go on.
            settingsManager.save();

            if (licenseManager.check(licenseKey).isValid()) {
                return;
            }
        }

        // Cancelling, or a license still invalid, releases fonts and exits with status 1.
        Fonts.dispose();
        System.exit(1);
    }
}
