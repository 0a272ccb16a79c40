package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Initializes and updates the submodules of the selected repository, as its recorded commits
 * say; the submodules are fetched as needed.
 */
public final class UpdateSubmoduleAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final SubmoduleOptions options;
    @NotNull
    private final Messages messages;

    public UpdateSubmoduleAction(@NotNull ChangesViewModel model, @NotNull ActionScope scope,
                                 @NotNull SubmoduleOptions options, @NotNull Messages messages) {
        super(model, scope);
        this.options = options;
        this.messages = messages;
        // The action registers itself with the model it acts on as soon as it is constructed.
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        SelectionEntry entry = model.getCommitFilter().getSelectedEntry();
        // A missing selection disables the action before isUpdatable could be handed null.
        return super.isEnabled() && entry != null && isUpdatable(entry);
    }

    @Override
    protected void execute() {
        SelectionEntry entry = model.getCommitFilter().getSelectedEntry();
        // The checks of isEnabled are repeated because the selection can change between enabling
        // and running. Without an ActionEnvironment there is no executor, so nothing runs.
        if (entry == null || !isUpdatable(entry) || !(context instanceof ActionEnvironment)) {
            return;
        }
        ActionEnvironment environment = (ActionEnvironment) context;
        // The submodules are pulled: their recorded commits are fetched and checked out.
        environment.getExecutor().execute(
                new SubmoduleInitOperation(entry.getRepository(), true, options, messages),
                new PrefixFilter(CommonStrings.getTitle()));
    }

    /**
     * A checked out repository with a valid HEAD; an uninitialized submodule is set up by the
     * submodule handler instead.
     */
    private static boolean isUpdatable(@NotNull SelectionEntry entry) {
        return entry.getCommit() != FileState.UNINITIALIZED
                && entry.getRepository().getStatus() == RepositoryStatus.VALID;
    }
}
