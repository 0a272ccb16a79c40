package norterex;

/**
 * Undoes HEAD and keeps its message in the repository files so it can be reused for the next
 * commit.
 */
final class UndoLastCommitAction extends RepoAction {
public UndoLastCommitAction(GitRepositorySnapshot repo) {
		super(repo);
	}
	
@Override
protected PendingAction createOperation(ProjectLocation from, LogRequest session, Target target, OperationRefresher context, ProgressReporter reporter,
			Cancellable cancellable) throws OperationException {
    if (from == null) {
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (session == null) {
        throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (target == null) {
        throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (context == null) {
        throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if (reporter == null) {
        throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if (cancellable == null) {
        throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
        LOG.logDebug("Undo Last Commit " + from);
        LocalGitRepository rep = session.getLocalRepository();
        // The commit is read before undo, because afterwards HEAD no longer points at it.
        CommitDetails commit = Guard.requireNonNull(rep.getCommit(Guard.requireNonNull(rep.getHead())));
        // The commit was already loaded, so its message survives this call.
        session.getCommitUndoer().undo(target.getExecutor());
        context.report(from, TaskState.REVERTED, false);
        String message = commit.getMessage();
        // Writing the message happens after the undo is reported; a failure here leaves the commit
        // undone.
        RepositoryFiles.forDirectory(session.getProjectContext()).writeMessage(message);
        return null;
    }
	}
}
