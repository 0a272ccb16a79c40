package norterex;

import org.jetbrains.annotations.NotNull;

public final class MergeCommitAction extends NodeAction {
	private final ActionEnvironment repo;
	private final TreeModel tree;
	private final ExtendedOptions options;

	public MergeCommitAction(RevisionListModel treeView, TreeModel tree,
	                    ActionEnvironment repo, ExtendedOptions options) {
		super(treeView);
		this.repo = repo;
		this.tree = tree;
		this.options = options;
		treeView.addAction(this);
	}

	protected boolean isApplicable(@NotNull RevisionListModel treeModel) {
		CommitNode node = treeModel.getSelectedNode(false);
		// Enabled only for a selected node with no local ref.
		return node != null && node.findLocalRef() == null;
	}

	protected void performAction(@NotNull RevisionListModel treeModel) {
		ProjectRoot rootNode = (ProjectRoot) treeModel.getRoot();
		// isApplicable already required a selected node.
		CommitNode commitNode = (CommitNode) Guard.notNull(treeModel.getSelectedNode(false));

		// The commit id is only used on the direct merge path below.
		CommitId headId = (CommitId) Guard.notNull(commitNode.getCommitId());

		Revision revision = MergeUtils.resolveMergeTarget(commitNode);
		// Stops when the root is already in an operation; the check itself reports it.
		if (ConflictChecker.assertNotInOperation(rootNode, Scope.getWorkingTree(), true, repo)) {
			return;
		}

		// A declined confirmation ends the action with nothing scheduled.
		if (!MergeUtils.confirmMergeAllowed("Merge", options, repo.getShell())) {
			return;
		}

		// Without options the merge is scheduled directly; with options a second confirmation is
		// asked first.
		if (options == null) {
			// Only this path takes the head id and the tree model; startMerge takes the revision
			// alone.
			MergeUtils.scheduleMerge(headId, revision, rootNode, repo.getRunner(), tree);
		} else {
			if (!ConflictChecker.confirm("Merge", "Do you want to perform the merge?", "The selected revisions(s) will be merged to the working tree.", "Merge", false, repo.getShell())) {
				return;
			}
			MergeUtils.startMerge(revision, false, false, rootNode, repo.getRunner());
		}
	}

	@Override
	protected boolean isApplicable(Visitable v) {
		// Bridges the untyped base call; any other type fails the cast.
		return isApplicable((RevisionListModel) v);
	}

	@Override
	protected void performAction(Object v) {
		// Same bridge for running the action.
		performAction((RevisionListModel) v);
	}
}
