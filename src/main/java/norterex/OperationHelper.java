package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Rewrites the history at two selected pending commits of one repository: asks the user for the
 * message of the resulting commit and schedules the operation that the subclass creates for the
 * newer commit, the older commit and the message.
 */
abstract class OperationHelper {
	private final ActionContext viewContext;
	private final AbstractHistoryEditor editor;
	private final Dialogs dialogs;
	private final WindowStateSource windowStateSource;

	protected OperationHelper(ActionContext viewContext, AbstractHistoryEditor editor,
			Dialogs dialogs, WindowStateSource windowStateSource) {
		if (viewContext == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (editor == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		if (dialogs == null) {
			throw new IllegalArgumentException(
					"Argument 2 for @NotNull parameter must not be null");
		}
		if (windowStateSource == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		this.viewContext = viewContext;
		this.editor = editor;
		this.dialogs = dialogs;
		this.windowStateSource = windowStateSource;
	}

	protected abstract Operation createOperation(ProjectContext context, CommitView first,
			CommitView second, String message, AbstractHistoryEditor editor);

	public Dialogs getDialogs() {
		return dialogs;
	}

	/**
	 * Applies to exactly two selected pending commits of the same repository.
	 */
	public boolean isApplicable(BranchSelection pendingCommits) {
		// A null selection is not applicable, while applyTo rejects null with an exception.
		return pendingCommits != null && getTargets(pendingCommits) != null;
	}

	/**
	 * Asks for the message of the joined commit, proposing the messages of both commits, and
	 * schedules the operation; nothing happens when the user cancels.
	 */
	public void applyTo(BranchSelection pendingCommits) {
		if (pendingCommits == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		Object[] targets = getTargets(pendingCommits);
		if (targets == null) {
			return;
		}
		CommitView first = (CommitView) targets[0];
		CommitView second = (CommitView) targets[1];
		// The older commit's summary comes first. For example, newer "Fix typo" and older "Add
		// parser" propose "Add parser\n\nFix typo".
		String proposal = second.getSummary() + "\n\n" + first.getSummary();
		NameInputDialog dialog = new NameInputDialog(proposal, "Join Commits", "Join commits",
				"Enter the message of the commit that joins " + CommitIds.shortId(second.getCommitId())
						+ " to " + CommitIds.shortId(first.getCommitId()) + ".",
				"Message", "Join", viewContext.getDialogContext());
		// The dialog's placement is kept under the "git.rewrite" key, which other rewrite dialogs
		// may share.
		dialog.setPlacement(windowStateSource.getState("git.rewrite"));
		if (!dialog.openConfirm()) {
			return;
		}
		// getTargets already checked that both are CommitTargets of the same project, so the cast
		// holds and either commit's project will do.
		ProjectContext project = ((CommitTarget) first).getProject();
		viewContext.getRunner().execute(
				createOperation(project, first, second, dialog.getName(), editor),
				new PrefixFilter("Join Commits"));
	}

	/**
	 * The two selected commits, the one the pending commits list first (the newer) first, or by
	 * date where the list holds neither; null unless exactly two commits of one repository are
	 * selected.
	 */
	private static Object[] getTargets(BranchSelection pendingCommits) {
		// Size is checked first, so exactly two selected elements are read from the iterator
		// below.
		if (pendingCommits.size() != 2) {
			return null;
		}
		Iterator iterator = pendingCommits.getSelectedBranches().iterator();
		Object a = iterator.next();
		Object b = iterator.next();
		if (!(a instanceof CommitView) || !(a instanceof CommitTarget)
				|| !(b instanceof CommitView) || !(b instanceof CommitTarget)) {
			return null;
		}
		// Commits of different projects cannot be joined.
		if (!((CommitTarget) a).getProject().equals(((CommitTarget) b).getProject())) {
			return null;
		}
		List all = pendingCommits.getAllBranches();
		int indexA = all.indexOf(a);
		int indexB = all.indexOf(b);
		// List order decides only when both are in the list. Otherwise the date decides, and on
		// equal dates a counts as the newer.
		boolean aIsNewer = indexA >= 0 && indexB >= 0 ? indexA < indexB
				: !((CommitView) a).getDate().before(((CommitView) b).getDate());
		return aIsNewer ? new Object[] { a, b } : new Object[] { b, a };
	}
}
