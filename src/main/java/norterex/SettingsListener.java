package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hears of settings changes; the set holds the keys that changed, such as "settings.accelerators".
 */
public interface SettingsListener {

    /**
     * One call may report several changed keys at once.
     */
    void onSettingsChanged(@NotNull Set keys);
}
