package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Guard that opens conflicts from the changes view, either as a snapshot directory or as one
 * queued open per repository.
 */
public final class ConflictOpener extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final RefHandler handler;
    @NotNull
    private final OpenContext context;

    public static void open(final List<RepositoryRef> refs, final RefHandler handler, final OpenContext context, final OperationContext operationContext) {
        // Nothing is queued if the user declines, and the prompt is given the number of refs.
        if (!context.getPrompter().confirmOpen(refs.size(), Texts.title(), Texts.title(), operationContext.getContext())) {
            return;
        }
        operationContext.getQueue().add(new MultiOpenAction(refs, handler));
    }

    public ConflictOpener(final ChangesViewModel ciModel, @NotNull final RefHandler handler, @NotNull final OpenContext context,
                          final OperationContext operation) {
        super(ciModel, operation);
        this.handler = handler;
        this.context = context;
        ciModel.register(this);
    }

    @Override
    protected boolean isApplicable(@NotNull final ChangesViewModel ciModel) {
        // With the all-changes filter active the guard always accepts. Otherwise it needs a HEAD
        // commit node: the root of a working tree, clean (DIRECTORY) or with changes.
        if (ciModel.getChangeFilter().isAll()) {
            return true;
        }
        final CommitFilter commitFilter = ciModel.getCommitFilter();
        final WorkingTreeDirectory commitNode = commitFilter.getCommitNode();
        return commitNode != null && commitNode.isHead() && commitFilter.hasStates(FileState.of(FileState.MODIFIED, FileState.DIRECTORY, FileState.MIXED_DIRECTORY));
    }

    @Override
    protected void performAction(@NotNull final ChangesViewModel ciModel) {
        final WorkingTreeDirectory commitNode = ciModel.getCommitFilter().getCommitNode();
        if (commitNode != null) {
            // A selected commit node takes precedence over the change list.
            openSnapshot(commitNode, this.context, this.model.getContext());
        }
        else {
            // The changes are copied into a new list before they are queued.
            open(new ArrayList<>(ciModel.getChangeFilter().getChanges()), this.handler, this.context, this.model);
        }
    }

    private static void openSnapshot(final WorkingTreeDirectory commitNode, final OpenContext context, final Context dlgContext) {
        final DirectoryOpenSettings openSettings = context.getPrompter().getOpenSettings();
        // Without a configured file starter command, an error is shown and nothing is opened.
        if (openSettings.getFileStarter().getCommand() == null) {
            ConflictChecker.showError(Texts.title(), Texts.noStarterMessage(), Texts.noStarterDetail(), false, dlgContext);
            return;
        }
        openSettings.openDirectory(commitNode.getRoot(false).getFile(), context.getViewOptions(), dlgContext);
    }
}
