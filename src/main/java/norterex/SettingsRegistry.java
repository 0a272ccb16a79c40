package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where settings listeners register for the keys they want to hear of.
 */
public interface SettingsRegistry {

    /**
     * A listener added under several keys is removed from all of them by one removeListener call.
     */
    void addListener(@NotNull String key, @NotNull SettingsListener listener);

    /**
     * Removes the listener from every key it was added for.
     */
    void removeListener(@NotNull SettingsListener listener);
}
