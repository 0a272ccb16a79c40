package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Squashes the commits from endCommit up to startCommit into one commit with the given message.
 */
class JoinOperation extends RewriteAction {
	private final CommitId startCommit;
	private final CommitId endCommit;
	private final String message;

	public JoinOperation(ProjectContext session, CommitId start, CommitId end,
			String message, AbstractHistoryEditor editor) {
		super(session, editor);
		if (session == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (start == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		if (message == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		if (editor == null) {
			throw new IllegalArgumentException(
					"Argument 4 for @NotNull parameter must not be null");
		}
		startCommit = start;
		endCommit = end;
		this.message = message;
		// Joining a commit with itself is rejected; end may be null, which then passes this check.
		Guard.require(!start.equals(end));
	}

	@Override
	protected CommitId applyCommits(List list, Object o, CommitRewriter commitRewriter,
			ProgressReporter progressReporter) throws OperationException {
		if (list == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (progressReporter == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		// Stays null if startCommit never appears after endCommit in the list.
		CommitId commitId = null;
		// Commits after the end commit up to the start commit are squashed into one.
		boolean handlingRemainingCommits = false;
		for (CommitId commitId2 : (Iterable<CommitId>) new ProgressIterable(list, progressReporter)) {
			progressReporter
					.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(commitId2)));
			// After endCommit every commit is reworded onto the previous one until startCommit
			// closes the run; later commits are picked normally.
			if (handlingRemainingCommits) {
				CommitId reworded = commitRewriter.rewordCommit(commitId2, message);
				if (commitId2.equals(startCommit)) {
					commitId = reworded;
					handlingRemainingCommits = false;
				}
			} else {
				commitRewriter.pickCommit(commitId2);
				if (commitId2.equals(endCommit)) {
					handlingRemainingCommits = true;
				}
			}
		}
		return commitId;
	}

	@Override
	protected MergeOutput resolveTarget(LocalGitRepository repository)
			throws OperationException {
		if (repository == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		// Walks first parents from startCommit back to endCommit, collecting every commit to
		// rewrite, e.g. start C, C to B to A with end A gives {C, B, A}.
		Set<CommitId> hashSet = new HashSet<>();
		CommitDetails commit = repository.getCommit(startCommit);
		hashSet.add(commit.getId());
		while (!commit.getId().equals(endCommit)) {
			List<CommitId> list = commit.getParents();
			// Merge commits cannot be joined, as only one parent chain is followed.
			if (list.size() > 1) {
				throw new OperationException("Can't join a merge commit.");
			}
			// Reaching a root commit means endCommit is not an ancestor of startCommit.
			if (list.size() == 0) {
				throw new OperationException("Commit " + endCommit
						+ " not found.");
			}
			commit = repository.getCommit(list.get(0));
			hashSet.add(commit.getId());
		}
		MergeOutput result = new MergeOutput(
				new MergeOutput(hashSet, true),
				null);
		if (result == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return result;
	}
}
