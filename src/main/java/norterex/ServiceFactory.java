package norterex;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * The few services that the console commands need before any window opens: the settings of the
 * given directories, loaded on first use.
 */
public final class ServiceFactory {
    @NotNull
    private final AppDirectories appDirectories;
    private SettingsManager settings;

    public ServiceFactory(@NotNull AppDirectories appDirectories) {
        this.appDirectories = appDirectories;
    }

    /**
     * The stored preferences; files that cannot be read give defaults, as at start-up.
     */
    @NotNull
    public synchronized ServiceLocator getLocator() {
        // Built once under the lock on the first call; later calls reuse it.
        if (settings == null) {
            // The manager starts with an empty set, and the settings are read only now.
            settings = new SettingsManager(new HashSet(), appDirectories);
        }
        return settings.getRepositoryProvider();
    }
}
