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
            if (set.contains("settings.accelerators")) {
                owner.accelerators.save(owner.getAcceleratorsFile());
            }

            if (set.contains("settings.toolbar")) {
                owner.uiConfig.save(owner.getUiConfigFile());
            }

            if (set.contains("settings.preferences")) {
                owner.preferences.save(owner.getSettingsFile(), owner.preferencesConfig);
            }
        } catch (IOException e) {
            // write failures are ignored here
        }
    }
}
