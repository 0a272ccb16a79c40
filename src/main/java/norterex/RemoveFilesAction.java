package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Removes files from Git control, starting either from selected file changes or from a selected
 * node.
 */
public final class RemoveFilesAction extends OperationGuard {
    private final RepositoryProvider repositoryStore;
    private final WindowStateSource settings;
    private static final Set removableFileStates;
    private static final Set removableStates;

    static {
        // File change types and node states that may be removed.
        removableFileStates = ChangeType.setOf(ChangeType.UNCHANGED, ChangeType.MODIFIED, ChangeType.ADDED, ChangeType.CONFLICTING);
        removableStates = LocalChangeKind.setOf(LocalChangeKind.UNVERSIONED, LocalChangeKind.MODIFIED, LocalChangeKind.VERSIONED, LocalChangeKind.CONFLICTED, LocalChangeKind.IGNORED);
    }

    public RemoveFilesAction(ChangesViewModel viewModel, RepositoryProvider repositoryStore, WindowStateSource settings, OperationHost syncOptions) {
        super(viewModel, syncOptions);
        this.repositoryStore = repositoryStore;
        this.settings = settings;
        viewModel.addListener(this);
    }

    protected boolean isEnabled(ChangesViewModel viewModel) {
        if (viewModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (viewModel.getChangeFilter().containsAny(removableFileStates)) {
            return true;
        } else {
            CommitSelection summary = viewModel.getCommitFilter();
            WorkingTreeDirectory node = summary.getSelectedNode();
            if (node == null) {
                return false;
            } else if (node.getGraph(true).getRepositoryInfo().hasRemotes()) {
                return summary.containsOnly(LocalChangeKind.setOf(LocalChangeKind.VERSIONED));
            } else {
                return summary.containsAny(removableStates);
            }
        }
    }

    protected void performRemove(ChangesViewModel viewModel) {
        if (viewModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        WorkingTreeDirectory node = viewModel.getCommitFilter().getSelectedNode();
        if (node != null) {
            ProjectLocation graph = node.getGraph(true);
            LocalChangeKind state = node.getState();
            PathPairFilter pathFilter;
            FlagSetFilter flagFilter;
            // Unversioned or ignored nodes skip the file dialog. After confirmation the whole
            // directory is scheduled with local deletion on.
            if (state == LocalChangeKind.UNVERSIONED || state == LocalChangeKind.IGNORED) {
                if (!ConflictChecker.confirm(RemoveStrings.getTitle(), RemoveStrings.getConfirmMessage(graph.getDirectory().getAbsolutePath()), RemoveStrings.getConfirmDetails(), RemoveStrings.getRemoveButtonText(), true, owner.getContext())) {
                    return;
                }
                owner.getRegistrar().schedule(new RemoveFilesJob(Collections.singletonList(graph), true), new UiAction("Remove"));
            } else {


                // Opaque nodes match no path pairs and only default flags; others scan for
                // removable file states.
                if(LocalChangeKind.isOpaque(state)) {
                    pathFilter = PathPairFilter.NEVER;
                    flagFilter = FlagSetFilter.DEFAULT_ONLY;
                } else {
                    pathFilter = new PathPairFilter(removableFileStates, null, false);
                    flagFilter = FlagSetFilter.NONE;
                }
                // The scan runs as a job, and its result returns to removeSelection through
                // RemoveSelectionJob.
                owner.getRegistrar().scheduleScan(new RemoveSelectionJob(this, pathFilter, flagFilter, graph));
            }
        } else {
            // No node selected: the selected file changes are used directly.
            PathPairFilter pathFilter = new PathPairFilter(removableFileStates, null, false);
            this.removeSelection(FileChangeSet.fromStatus(viewModel.getChangeFilter(), pathFilter));
        }

    }

    private void removeSelection(FileChangeSet changes) {
        // An empty set shows an error and opens no dialog.
        if (changes.isEmpty()) {
            ConflictChecker.showErrorDefault(RemoveStrings.getTitle(), "There is nothing to remove.", "No file which could be removed from Git control could be found.", false, owner.getContext());
            return;
        }
        RemoveFilesDialog dialog = new RemoveFilesDialog(changes, repositoryStore.getRemoveSettings(), owner.getContext());
        dialog.restoreState(settings.getState("git.remove", 500));
        if (dialog.openConfirm()) {
            DepthMap selection = dialog.getSelection();
            // Runs only when the dialog is confirmed, using the selection and checkbox state
            // captured in canProceed.
            this.owner.getRegistrar().schedule(new RemoveFilesJob(dialog.getSelectedFiles(), dialog.isDeleteLocalFiles()), new UiAction("Remove"));
        }

    }

    @Override
    protected boolean isApplicable(ChangesViewModel model) {
        return isEnabled(model);
    }

    @Override
    protected void performAction(ChangesViewModel model) {
        performRemove(model);
    }

    // Lets RemoveSelectionJob hand its scan result back to the private removeSelection.
    static void removeSelectionFor(RemoveFilesAction action, FileChangeSet changes) {
        action.removeSelection(changes);
    }
}
