package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Preferences entry of the main menu: opens the preferences dialog over the given parent.
 */
public final class StatusMenuItems extends UiAction
{
    private final PreferencesLauncher launcher;
    private final Context parent;

    /**
     * Sets the title and description; the constructor alone leaves both unset.
     */
    public static UiAction create(@NotNull PreferencesLauncher launcher, Context parent)
    {
        UiAction action = new StatusMenuItems(launcher, parent);
        action.setTitle("Preferences");
        action.setDescription("Edit the preferences.");
        return action;
    }

    public StatusMenuItems(@NotNull PreferencesLauncher launcher, Context parent)
    {
        this.launcher = launcher;
        this.parent = parent;
    }

    @Override
    protected void execute()
    {
        // Runs only when the entry is chosen; the parent given at creation stays the owner of the
        // dialog.
        launcher.open(false, parent);
    }
}
