package norterex;

/**
 * The Undo Last Commit action of the main window: enabled while the view shows a repository, it
 * confirms and undoes HEAD through UndoLastCommitFactory. The window's context provider holds the
 * commit options that the confirmation reads.
 */
final class UndoLastCommitListener extends OperationGuard<ChangesViewModel> {
    private final ContextProvider contextProvider;
    private final ActionScope scope;

    UndoLastCommitListener(ChangesViewModel viewModel, ContextProvider contextProvider, ActionScope scope) {
        super(viewModel, scope);
        this.contextProvider = contextProvider;
        this.scope = scope;
        // Registers for model changes so enablement is recomputed when the repository changes.
        viewModel.addChangeListener(this);
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && model.getRepository() != null;
    }

    @Override
    protected void execute() {
        Repository2 repo = model.getRepository();
        if (repo != null && checkHeadValid(repo, "Undo Last Commit", scope.getContext())) {
            scope.getRunner().execute(new UndoLastCommitFactory((CommitOptionsHolder) contextProvider, repo, scope));
        }
    }
}
