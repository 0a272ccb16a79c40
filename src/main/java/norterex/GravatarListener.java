package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Applies gravatar settings to the shared panel again on every change. The set of changed keys is
 * not inspected.
 */
class GravatarListener implements SettingsListener {
    final UserSettings panel;
    final AppController owner;

    GravatarListener(AppController owner, UserSettings panel) {
        this.owner = owner;
        this.panel = panel;
    }

    public void onSettingsChanged(@NotNull Set set) {
        this.owner.applyUserSettings(this.panel);
    }
}
