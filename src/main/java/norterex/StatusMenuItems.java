package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Preferences entry of the main menu: opens the preferences dialog over the given parent.
 */
public final class StatusMenuItems extends Action3
{
    private final PreferencesLauncher launcher;
    private final Context parent;

    public static Action3 create(@NotNull PreferencesLauncher launcher, Context parent)
    {
        Action3 action = new StatusMenuItems(launcher, parent);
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
        launcher.open(false, parent);
    }
}
