package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the add-branch dialog with the remote branch names as suggestions, then creates the
 * branch at HEAD in the background.
 */
final class AddBranchOperation extends AbstractTagOperation {
    @NotNull
    private final ProjectContext repository;
    @NotNull
    private final BooleanStore settings;
    @NotNull
    private final ActionContext context;
    @NotNull
    private final TaskRunner executor;

    AddBranchOperation(@NotNull ProjectContext repository, @NotNull BooleanStore settings, @NotNull ActionContext context,
                       @NotNull TaskRunner executor) {
        super(repository);
        this.repository = repository;
        this.settings = settings;
        this.context = context;
        this.executor = executor;
    }

    @Override
    protected void execute(@NotNull BranchNameValidator nameValidator, @NotNull BranchNameChecker nameChecker,
                           @NotNull List<String> localNames, @NotNull List<String> remoteNames, @NotNull CommitRefs commitRefs) {
        // Only the remote names are offered as suggestions; new names are checked with the given
        // validator.
        AbstractAddBranchDialog dialog = AbstractAddBranchDialog.create(nameValidator, remoteNames, settings,
                                                                        context.getParentContext());
        // A cancelled dialog leaves the repository untouched.
        if (!dialog.openConfirm()) {
            return;
        }
        // An existing branch of that name is moved only when the user confirmed overwriting it.
        AddBranchCommand command = new AddBranchCommand(repository, NodeCacheView.localBranch(dialog.getBranchName()),
                                                        dialog.isConfirmed(), dialog.isSwitchToBranch());
        // The command runs through the executor, and its messages carry the add-branch title as
        // prefix.
        executor.execute(command, new PrefixFilter(BranchStrings.addBranchTitle()));
    }
}
