package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases the current HEAD or branch onto the selected commit after a confirmation, which the user
 * can cancel. It is enabled only for a selected node without refs, and the menu label names the
 * current branch.
 */
final class RebaseAction extends NodeAction {
	private final ActionEnvironment repo;
	private final RootsManager branches;

	public RebaseAction(@NotNull RevisionListModel treeView, @NotNull ActionEnvironment repo,
	                    @NotNull RootsManager branches) {
		super(treeView);
		this.repo = repo;
		this.branches = branches;
		treeView.addAction(this);
	}

	protected void performRebase(@NotNull RevisionListModel treeModel) {
		LogEntry commit2 = (LogEntry) Guard.notNull(treeModel.getSelectedCommit());
		ProjectRoot rootNode = (ProjectRoot) treeModel.getRoot();
		// Aborts when the root is already in an operation, before any dialog is shown.
		if (ConflictChecker.assertNotInOperation(rootNode, Scope.getDefault(), true, repo)) {
			return;
		}

		Context shell = repo.getShell();
		if (!ConflictChecker.confirm("Rebase HEAD to Selected Commit", rebaseQuestion(), rebaseWarning(), "Rebase HEAD to", false, shell)) {
			return;
		}

		RevisionAlias onto = new RevisionAlias(commit2.getId());
		// NONE as branch means HEAD itself is rebased and no particular branch is named.
		NodeCacheView branch = NodeCacheView.NONE;
		final boolean allowInteractive = true;

		RebaseOntoOperation request = new RebaseOntoOperation(rootNode, onto, allowInteractive, branch, null);
		repo.getRunner().run(request, new PrefixFilter(rebaseTitle()));
	}

	protected boolean isRebasable(@NotNull RevisionListModel treeModel) {
		CommitNode node = treeModel.getSelectedNode(false);
		// Commits that carry a ref are excluded from rebasing onto.
		return node != null && !node.hasRef();
	}

	@Override
	public void refresh() {
		super.refresh();

		String title = rebaseTitle();
		// The label is rebuilt on every refresh because it includes the current branch name, which
		// can change.
		super.setLabel(DialogStrings.appendEllipsis(title));
	}

	private String rebaseQuestion() {
		NodeCacheView refName = branches.getCurrentRef();
		StringBuilder text = new StringBuilder();
		text.append("Do you want to rebase the latest commits from the ");
		if (refName != null) {
			text.append("branch '");
			text.append(refName.getName());
			text.append('\'');
		} else {
			text.append("HEAD");
		}
		text.append(" onto the selected commit?");
		return text.toString();
	}

	private String rebaseWarning() {
		NodeCacheView refName = branches.getCurrentRef();
		StringBuilder text = new StringBuilder();
		text.append("This will apply all commits from the ");
		if (refName != null) {
			text.append("working tree branch '");
			text.append(refName.getName());
			text.append("' (HEAD)");
		} else {
			text.append("HEAD");
		}
		text.append(" on the selected commit.");
		return text.toString();
	}

	private String rebaseTitle() {
		NodeCacheView refName = branches.getCurrentRef();
		final StringBuilder label = new StringBuilder();
		label.append("Rebase HEAD");
		if (refName != null) {
			String s = refName.getName();
			// A ref named "HEAD" is left out of the label so it does not read "Rebase HEAD (HEAD)
			// to".
			if (!"HEAD".equals(s)) {
				label.append(" (");
				label.append(s);
				label.append(')');
			}
		}
		label.append(" to");
		return label.toString();
	}

	@Override
	protected boolean isApplicable(Visitable v) {
		return isRebasable((RevisionListModel) v);
	}

	@Override
	protected void performAction(Object v) {
		performRebase((RevisionListModel) v);
	}
}
