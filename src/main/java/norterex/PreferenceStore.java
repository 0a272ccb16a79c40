package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where views register for changes of the stored preferences, by key prefix such as
 * "settings.preferences.refSorting".
 */
public interface PreferenceStore {

    /**
     * A listener is registered by key prefix; removal takes the listener alone.
     */
    void addListener(@NotNull String key, @NotNull SettingsListener listener);

    void removeListener(@NotNull SettingsListener listener);
}
