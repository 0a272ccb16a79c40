package norterex;

/**
 * Root selector that edits a root set by opening the dialog panel, passing itself as the panel's
 * selector.
 */
public final class LogRootDialogAction extends RootSelectorBase {
    //~--- fields -------------------------------------------------------------

    private final CacheDir repository;
    private final boolean allBranches;
    private final RootsManager host;
    private final GraphPaintContext dialogContext;
    private final WindowStateSource options;
    private final Context monitor;

    //~--- constructors -------------------------------------------------------

    public LogRootDialogAction(CacheDir repository, boolean allBranches, RootsManager host,
                               GraphPaintContext dialogContext, WindowStateSource options, Context monitor) {
        super(host);

        // Argument numbers count constructor parameters from 0. Index 1 is the boolean, so it has
        // no check.
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (host == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (dialogContext == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        if (options == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }

        if (monitor == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        this.repository = repository;
        this.allBranches = allBranches;
        this.host = host;
        this.dialogContext = dialogContext;
        this.options = options;
        this.monitor = monitor;
    }

    //~--- methods ------------------------------------------------------------

    protected void applyRoot(RootSet rootSet) {
        // Each call opens a new dialog seeded with the given root set. Nothing from the call is
        // stored here.
        if (rootSet == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        new LogRootDialogPanel(repository, allBranches, rootSet, dialogContext, host, this, options,
                               monitor).open();
    }
}
