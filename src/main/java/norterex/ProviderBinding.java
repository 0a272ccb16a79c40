package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Date settings are read from the current preferences on every call. The formatter stays the one
 * passed in at construction.
 */
class ProviderBinding implements SettingsProvider {
    final SettingsManager settings;
    final RelativeDateFormatter state;
    final AppController owner;

    ProviderBinding(AppController owner, SettingsManager settings, RelativeDateFormatter formatter) {
        this.owner = owner;
        this.settings = settings;
        this.state = formatter;
    }

    @NotNull
    public DateFormatProvider getSettings() {
        return this.settings.getPreferences().getHistory();
    }

    @NotNull
    public RelativeDateFormatter getPanel() {
        return this.state;
    }
}
