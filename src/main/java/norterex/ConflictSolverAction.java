package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the conflict solver on the conflicted file that is selected alone in the changes view.
 */
final class ConflictSolverAction extends OperationGuard {
    @NotNull
    private final FileOpener fileOpener;

    public ConflictSolverAction(@NotNull ChangesViewModel changes, @NotNull FileOpener fileOpener, Object context) {
        super(changes, context);
        if (fileOpener == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.fileOpener = fileOpener;
        // Registers only after the fields are set, so a callback from changes already sees
        // fileOpener.
        changes.register(this);
    }

    /**
     * Opens the file once the UI events queued so far have run, so the selection that led here is
     * complete; the queue's background operations are not waited for.
     */
    public static void queueConflictSolver(@NotNull final RepositoryRef file, @NotNull OperationQueue queue, @NotNull final FileOpener fileOpener) {
        Fonts.invokeLater(new Runnable() {
            public void run() {
                fileOpener.open(file);
            }
        });
    }

    protected boolean isApplicable(@NotNull ChangesViewModel changes) {
        FileNode node = changes.getChangeFilter().getSingleRef();
        // getSingleRef gives null unless exactly one node is selected; only a CONFLICT node
        // enables the action.
        return node != null && node.getStatusType() == ChangeStatus.CONFLICT;
    }

    protected void openSolver(@NotNull ChangesViewModel changes) {
        // isApplicable has checked for a single conflicted file.
        FileNode node = Guard.requireNonNull(changes.getChangeFilter().getSingleRef());
        this.fileOpener.open(node.getRepositoryRef(true));
    }

    protected void performAction(ChangesViewModel changes) {
        this.openSolver(changes);
    }
}
