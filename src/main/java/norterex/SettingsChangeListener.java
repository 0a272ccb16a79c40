package norterex;

import java.io.IOException;
import java.util.Set;

/**
 * Saves only the files whose keys appear in the change set; the other stores wait for save().
 */
class SettingsChangeListener implements EventListener {

    final SettingsManager owner;

    SettingsChangeListener(SettingsManager owner) {
        this.owner = owner;
    }

    public void onChange(Set set) {
        if (set == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        try {
            if (containsKeyBelow(set, "settings.accelerators")) {
                owner.accelerators.save(owner.getAcceleratorsFile());
            }

            if (containsKeyBelow(set, "settings.toolbar")) {
                owner.uiConfig.save(owner.getUiConfigFile());
            }

            if (containsKeyBelow(set, "settings.preferences")) {
                owner.preferences.save(owner.getSettingsFile(), owner.preferencesConfig);
            }
        } catch (IOException e) {
            // write failures are ignored here
        }
    }

    /**
     * Whether the set holds the key or one below it, such as "settings.toolbar.git" for
     * "settings.toolbar".
     */
    static boolean containsKeyBelow(Set set, String key) {
        for (Object changed : set) {
            if (changed.equals(key) || String.valueOf(changed).startsWith(key + ".")) {
                return true;
            }
        }
        return false;
    }
}
