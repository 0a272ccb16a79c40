package norterex;

/**
 * Tree listener that only acts on refresh events; the other callbacks just check their arguments.
 */
class Owner implements TreeModelListener {
    final SelectionOwner settings;
    final SelectionTracker owner;

    Owner(SelectionTracker owner, SelectionOwner settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void onEvent(VcsModel root) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void onRefresh(VcsNode model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The refresh work is handed to the SWT thread through a PendingCheck. It does not run on
        // the caller's thread.
        Fonts.runInSwtThread(new PendingCheck(this, model));
    }

    public void onChange(TreeChangeEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void onEventWithArgs(VcsModel root, TreeRefreshToken refresh) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (refresh == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }
}
