package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Runs the message change as a repository action; the message is fixed at construction and never
 * null.
 */
public final class EditCommitMessageAction extends RepoAction {
	private final String message;
	
@Override
protected PendingAction createOperation(ProjectLocation from, LogRequest session, Target target, OperationRefresher context, ProgressReporter reporter, Cancellable cancellable) throws OperationException {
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
	// Null checks above throw before any work, so nothing is staged when an argument is missing.
	LOG.logDebug("Set commit message for " + from + " to " + this.message);
	editCommitMessage(this.message, session, target.getExecutor(), reporter);
	// Returns no follow-up action; the work is done by the git calls inside editCommitMessage.
	return null;
}
	}
	
	// Stages and commits a temporary file with the message, resets it and commits again.
	public static void editCommitMessage(String message, LogRequest session, Executor executor, ProgressReporter reporter) throws OperationException {
		try {
			ProjectContext project = session.getProjectContext();
			// The temporary file is created inside the project directory so it resolves to a path
			// the stager and committer accept.
			File temporary = File.createTempFile("edit-commit-message.",".tmp",project.getDirectory());
			List unversioned = Collections.singletonList(project.resolve(temporary));
			// The four steps share one reporter split into four equal slices, indexes 0 to 3.
			session.getStager().stage(unversioned, true, executor, ProgressSlice.forIndex(reporter,  0L,  4L));
			session.getCommitter().commit(unversioned, message, true, false, executor, ProgressSlice.forIndex(reporter,  1L,  4L));
			// Gone from the working tree, the file leaves the commit again with the second commit.
			temporary.delete();
			// Resetting the temporary file before the second commit is required; reordering these
			// steps changes which commit carries the message.
			session.getResetter().reset(unversioned, false, false, executor, ProgressSlice.forIndex(reporter,  2L,  4L));
			session.getCommitter().commit(unversioned, message, true, false, executor, ProgressSlice.forIndex(reporter,  3L,  4L));
		}catch (IOException e) {
			throw new OperationException("Could not edit the commit message.",e);
		}
	}

	public EditCommitMessageAction(GitRepositorySnapshot repo, String message) {
		super(repo);
		if (repo == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else if (message == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		} else {
			this.message = message;
		}
	}
}
