package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the preferences dialog, allowing only one at a time, and records a state entry when the
 * user confirms.
 */
public final class PreferencesOpener implements PreferencesLauncher {
    private final String[] sectionNames;
    private final ApplicationHost host;
    private Context activeDialog;
    
    public PreferencesOpener(@NotNull final ApplicationHost host) {
        // A single-slot array is passed to the page as its section names. It is only filled when
        // executables are requested, and once set the slot keeps "Executables" for later opens.
        this.sectionNames = new String[1];
        this.host = host;
    }
    
    @Override
    public void open(final boolean selectExecutables, @NotNull final Context parent) {
        Fonts.ensureLoaded();
        // While a dialog is open, another open call activates the existing one instead of creating
        // a second dialog.
        if (this.activeDialog != null) {
            ConflictTracker.activate(this.activeDialog);
        }
        else {
            final SettingsManager settingsManager;
            final ProviderSettingsStore providerSettings;
            final PreferencesPage preferencesPage;
            final boolean confirmed;
            
            if (selectExecutables) {
                this.sectionNames[0] = "Executables";
            }
            
            settingsManager = this.host.getSettingsManager();
            providerSettings = settingsManager.getProcessRunner();
            preferencesPage = new PreferencesPage(settingsManager.getCredentials(), settingsManager.getPasswordStore(),
                                                  providerSettings, this.host.getProcessListener(), this.sectionNames, parent);
            preferencesPage.setPlacement(settingsManager.getUiSettings().getBoundsSettings().getState("preferences"));
            preferencesPage.setPendingSettings(settingsManager.getPreferences(), providerSettings, settingsManager.getPreferencesConfig());
            
            this.activeDialog = parent;
            // The reference is cleared in finally so that a failed open does not block every later
            // open.
            try {
                confirmed = preferencesPage.openConfirm();
            }
            finally {
                this.activeDialog = null;
            }
            if (confirmed) {
                settingsManager.getStateHolder().record("settings.preferences");
            }
        }
    }
}
