package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks the commits selected in the log graph into the working tree. The constructor
 * registers the action as a listener of its model.
 */
final class LogCherryPickAction extends NodeAction {
    private final ExtendedOptions unpushedFilter;
    private final ActionOwner owner;
    private final BooleanStore commitOptions;

    public LogCherryPickAction(RevisionListModel model, ExtendedOptions unpushedFilter, ActionOwner owner, @NotNull BooleanStore commitOptions) {
        super(model);
        this.unpushedFilter = unpushedFilter;
        this.owner = owner;
        this.commitOptions = commitOptions;
        model.addListener(this);
    }

    protected void cherryPick(@NotNull RevisionListModel model) {
        // The model's project context must be a ProjectRoot; any other type fails here with a
        // ClassCastException.
        ProjectRoot root = (ProjectRoot)model.getProjectContext();
        // The busy check runs only for roots with a remote. A true result from warnIfBusy aborts
        // the cherry-pick.
        if (root.hasRemote() && RepositoryGuard.warnIfBusy(root, Titles.cherryPick(), false, owner)) {
            return;
        }
        List nodes = model.getGraphNodes(false);
        try {
            // Rejected selections are reported with the validator's message and stop the action
            // before any confirmation.
            MergeCommitValidator.validateCherryPick(nodes);
        }
        catch (ActionAbortException e) {
            ConflictChecker.showWithParent(Titles.cherryPick(), "Cherry-pick is not possible.", e.getMessage(), false, owner.getContext());
            return;
        }

        // Asks at most once: the first node whose sha passes isUnpushed triggers the confirmation,
        // and break skips the remaining nodes.
        if (unpushedFilter != null) {
            for (CommitNode node : (List<CommitNode>)nodes) {
                // A node without a commit fails in requireNonNull instead of being skipped.
                boolean yes = UnpushedCheck.isUnpushed(Guard.requireNonNull(node.commit()).getSha());
                if (yes) {
                    if (!ConflictChecker.confirm(Titles.cherryPick(), "Do you want to cherry-pick unpushed commits?", Labels.yes(), Titles.cancel(), false, owner.getContext())) {
                        return;
                    }
                    break;
                }
            }
        }

        // This check runs on every path, even when unpushedFilter is null, and only after the
        // unpushed question has been answered.
        if (!MergeUtils.confirmMergeAllowed("Cherry-Pick", unpushedFilter, owner.getContext())) {
            return;
        }

        // A one-element array serves as an out-parameter. Either confirmCherryPick or the parent
        // picker fills in whether to commit afterwards.
        boolean[] commitAfter = new boolean[1];
        List commitIds;
        Integer parentIndex;

        if (nodes.size() > 1) {
            if (!confirmCherryPick("This will cherry-pick the selected commits into the Working Tree.", commitAfter)) {
                return;
            }
            commitIds = new ArrayList<>();
            for (CommitNode node : (List<CommitNode>)nodes) {
                // Inserting at index 0 reverses the selection order: nodes [A, B, C] give
                // commitIds [C, B, A].
                commitIds.add(0, node.getCommitId());
            }
            parentIndex = null;
        }
        else {
            // An empty selection also reaches this branch, and get(0) then throws. Execution
            // therefore has to stay gated by canCherryPick's non-empty rule.
            GraphRow row = (GraphRow)nodes.get(0);
            List ids = row.getChildIds();
            // The parent picker appears only for a single row with two or more child ids and no
            // unpushedFilter. A null index means the picker was cancelled.
            if (ids.size() >= 2 && unpushedFilter == null) {
                parentIndex = ParentPickerDialog.showParentPickerWithResult(ids, commitAfter, owner.getContext());
                if (parentIndex == null) {
                    return;
                }
                // Only the single row's id is picked; the chosen parent index is passed
                // separately.
                commitIds = Collections.singletonList(row.getCommitId());
            }
            else {
                if (!confirmCherryPick("This will cherry-pick the selected commit into the Working Tree.", commitAfter)) {
                    return;
                }
                commitIds = Collections.singletonList(row.getCommitId());
                parentIndex = null;
            }
        }

        // parentIndex is non-null only on the parent-picker path.
        owner.getRunner().run(new CherryPickTask(root, commitIds, parentIndex, commitAfter[0]), new PrefixFilter(Titles.cherryPick()));
    }

    protected boolean canCherryPick(@NotNull RevisionListModel model) {
        // Enabled whenever at least one graph node is selected.
        return model.getGraphNodes(false).size() > 0;
    }

    /**
     * Asks whether to commit after the pick, starting from the stored preference. On cancel it
     * returns false and leaves commitAfter untouched.
     */
    private boolean confirmCherryPick(String message, boolean[] commitAfter) {
        int choice = ConflictChecker.choose(Titles.cherryPick(), "Do you want to cherry-pick?", message, "Cherry-Pick & Commit", Titles.cherryPick(), RepositoryCherryPickAction.getCommitPreference(commitOptions), false, owner.getContext());
        // 8 means cherry-pick and commit, 4 cherry-pick only; anything else cancels
        if (choice == 8 || choice == 4) {
            boolean commit = choice == 8;
            // Stores the choice so the next dialog starts with the same default.
            RepositoryCherryPickAction.setCommitPreference(commit, commitOptions);
            commitAfter[0] = commit;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isApplicable(EnabledToggleSetting setting) {
        // The setting passed in must be the RevisionListModel, or the cast fails.
        return canCherryPick((RevisionListModel)setting);
    }

    @Override
    protected void execute(Object o) {
        cherryPick((RevisionListModel)o);
    }
}
