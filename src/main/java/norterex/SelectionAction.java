package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectionAction extends SelectionTracker<Selectable> {
    @NotNull
    private final RefTreePanel treeModel;

    /**
     * The created tracker is reachable only through the listeners it binds.
     */
    public static void show(RefTreePanel treePanel, Tracker tracker, ChangesViewModel repo) {
        new SelectionAction(treePanel, tracker).bindListeners(treePanel, tracker, repo);
    }

    private SelectionAction(RefTreePanel treePanel, Tracker tracker) {
        super(tracker);
        treeModel = treePanel;
    }

    /**
     * A null repo clears the tree: the directory is null and the active flag false.
     */
    protected void handleSelection(@Nullable GitRepositorySnapshot repo, boolean maybeChanged) {
        treeModel.update(repo != null ? new CacheDir(repo.getDirectory()) :
                null, repo != null && repo.isActive(), maybeChanged);
    }

    @Override
    protected void applyDocument(@Nullable Selectable d, boolean forceRedraw) {
        // The cast assumes every tracked selectable is a GitRepositorySnapshot or null; anything else throws
        // ClassCastException.
        handleSelection((GitRepositorySnapshot) d, forceRedraw);
    }
}
