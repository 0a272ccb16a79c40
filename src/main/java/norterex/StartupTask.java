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

    StartupTask(NorteRexLauncher owner, LicenseState licenseState, LicenseManager licenseManager, AppDirectories appDirectories,
            Preferences settings, SettingsManager settingsManager, ConfigSource configSource,
            ProcessListener listener, Product product, LicenseKey licenseKey) {
        this.owner = owner;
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
     * At a first start, with no license file found, the whole setup wizard opens; otherwise the license page is shown.
     */
    public void run() {
        Context context = ConflictTracker.instance.getParentProvider();
        if ((licenseState == LicenseState.VALID ? new RepositoryLocatorWizard(licenseManager, appDirectories, settings,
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
