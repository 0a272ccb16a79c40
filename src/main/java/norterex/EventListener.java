package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A settings listener that takes the changed keys in onChange.
 */
public interface EventListener extends SettingsListener {
    void onChange(@NotNull Set keys);

    /**
     * Lets listeners implement only onChange; the hub calls onSettingsChanged.
     */
    default void onSettingsChanged(@NotNull Set keys) {
        onChange(keys);
    }
}
