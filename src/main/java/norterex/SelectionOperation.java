package norterex;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on the nodes selected in the changes view: run collects the repositories of the
 * selected nodes and hands them, with a summary of the selection, to checkSelection, which checks
 * them and starts the work.
 */
abstract class SelectionOperation {
    @NotNull
    protected final ChangesViewModel viewModel;
    protected final OperationHost options;
    @NotNull
    protected final RepositoryLookup repositoryLookup;
    protected final OperationGuard handler;

    /**
     * options and handler are not checked and may be null; only viewModel and repositoryLookup are
     * required.
     */
    protected SelectionOperation(@NotNull ChangesViewModel viewModel, OperationHost options, @NotNull RepositoryLookup repositoryLookup, OperationGuard handler) {
        if (viewModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (repositoryLookup == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.viewModel = viewModel;
        this.options = options;
        this.repositoryLookup = repositoryLookup;
        this.handler = handler;
    }

    /**
     * Checks the selection and starts the work when it passes; returns whether the selection was
     * handled.
     */
    protected abstract boolean checkSelection(@NotNull Set repositories, @NotNull SelectionSummary selectionSummary);

    /**
     * Returns what checkSelection returns. The set of repositories it receives may be empty.
     */
    public boolean run() {
        List selectedNodes = viewModel.getCommitFilter().getSelectedNodes();
        // A repository selected in the tree stands in the filter as its root directory.
        if (!selectedNodes.isEmpty() && ((WorkingTreeDirectory) selectedNodes.get(0)).getPath().isRoot()) {
            selectedNodes = Collections.emptyList();
        }
        // Keeps the order of the selection; nodes of one repository give it once.
        Set repositories = new LinkedHashSet();
        for (Iterator iterator = selectedNodes.iterator(); iterator.hasNext(); ) {
            GitRepositorySnapshot repository = repositoryLookup.getRepository((RepositoryViewNode) iterator.next());
            // Nodes whose repository cannot be found are skipped.
            if (repository != null) {
                repositories.add(repository);
            }
        }
        // A window without directory nodes (the Git window's repository tree) works on the
        // repositories selected there.
        if (selectedNodes.isEmpty()) {
            // Added after any repositories already found; the set drops duplicates.
            repositories.addAll(viewModel.getSelectedBranches());
        }
        // After a root was selected, the summary is built from the emptied list and so counts no
        // nodes.
        return checkSelection(repositories, new SelectionSummary(selectedNodes));
    }
}
