package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The About entry of the main menu: opens the About dialog over the given parent.
 */
public final class LogMenuItems extends UiAction
{
    private final RepoTracker tracker;
    private final Context parent;

    /**
     * Sets the title and description; the public constructor alone leaves them unset.
     */
    public static UiAction create(@NotNull RepoTracker tracker, Context parent)
    {
        UiAction action = new LogMenuItems(tracker, parent);
        action.setTitle("About NorteRex");
        action.setDescription("Show the version and license information.");
        return action;
    }

    public LogMenuItems(@NotNull RepoTracker tracker, Context parent)
    {
        this.tracker = tracker;
        this.parent = parent;
    }

    @Override
    protected void execute()
    {
        // parent is not checked for null and goes to openAbout as it is.
        tracker.openAbout(parent);
    }
}
