package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves a commit to sit next to target, after it or (reverse) before it, by rewriting history.
 */
class CherryPickOperation extends RewriteAction {
	private final CommitId commit;
	private final CommitId target;
	private final boolean reverse;

	public CherryPickOperation(ProjectContext context, CommitId commit,
			CommitId target, boolean reverse, HistoryEditor historyEditor) {
		super(context, historyEditor);
		if (context == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (commit == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		if (historyEditor == null) {
			throw new IllegalArgumentException(
					"Argument 4 for @NotNull parameter must not be null");
		}
		this.commit = commit;
		this.target = target;
		this.reverse = reverse;
	}

	@Override
	protected MergeOutput resolveTarget(
			LocalGitRepository repository) {
		if (repository == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		Set<CommitId> hashSet = new HashSet<>();
		hashSet.add(commit);
		// The target must exist in the repository before rewriting starts.
		Guard.requireNonNull(repository.getCommit(target));
		CommitId insertBefore = null;
		// Non-reverse inserts before target itself; reverse inserts before target's child on the
		// HEAD chain.
		if (!reverse) {
			hashSet.add(target);
			insertBefore = target;
		} else {
			CommitId current = repository.getHead();
			// When target is HEAD there is no child, insertBefore stays null and the commit is
			// picked last.
			if (!Equality.equal(target, current)) {
				// Walk the first-parent chain from HEAD to find the child of the target.
				while (current != null) {
					CommitDetails child = repository.getCommit(current);
					if (child.getParents().contains(target)) {
						insertBefore = child.getId();
						break;
					}
					// Follows first parents only; a target reached only through another parent is
					// not found.
					current = (CommitId) child.getParents().get(0);
				}
				Guard.requireNonNull(current);
				Guard.requireNonNull(insertBefore);
				hashSet.add(insertBefore);
			}
		}
		MergeOutput result = new MergeOutput(
				new MergeOutput(
						hashSet, true),
				insertBefore);
		if (result == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return result;
	}

	@Override
	protected CommitId applyCommits(List list, Object obj,
			CommitRewriter commitRewriter, ProgressReporter progressReporter)
			throws OperationException {
		if (list == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (progressReporter == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		CommitId insertBefore = (CommitId) obj;
		CommitId result = null;
		for (Object element : new ProgressIterable(list, progressReporter)) {
			CommitId current = (CommitId) element;
			// The moved commit is skipped at its old place and picked again just before
			// insertBefore.
			if (current.equals(commit)) {
				continue;
			} else if (current.equals(insertBefore)) {
				progressReporter
						.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(commit)));
				result = commitRewriter.pickCommit(commit);
			}
			progressReporter
					.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(current)));
			commitRewriter.pickCommit(current);
		}
		// With no insertion point the moved commit goes on top, after all others.
		if (obj == null) {
			progressReporter
					.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(commit)));
			result = commitRewriter.pickCommit(commit);
		}
		return result;
	}
}
