package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Application-wide settings state: listeners register for a settings key and hear of each change
 * recorded for that key.
 */
public interface StateHolder {
    void register(@NotNull String key, @NotNull SettingsListener listener);

    /**
     * Tells the listeners registered for this key about a change.
     */
    void record(@NotNull String key);
}
