package norterex;

/**
 * Reads the subject and body of HEAD and builds a prompt that lets the user edit the subject.
 */
final class EditCommitMessageFactory implements OperationFactory {
	private static final AppLogger LOG = LogHolder.getLogger();
	final GitRepositorySnapshot repository;
	final WindowStateSource windowState;
	final TaskRunner runner;
	
	public EditCommitMessageFactory(GitRepositorySnapshot repo,  WindowStateSource source, ActionContext actionContext) {
		this.repository = repo;
		this.windowState = source;
		this.runner = actionContext.getRunner();		
	}
	
	public PendingAction create(final SessionSource sessions, final ProgressReporter reporter,
			final Cancellable cancellable, final Context context) {
		if (sessions == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else if (reporter == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		} else if (cancellable == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		} else if (context == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		} else {
			LOG.logDebug("read last commit message for " + this.repository.getOwner());
			LogRequest session = sessions.open(this.repository);
			PendingAction action;
			try {
				action = this.read(session, context);
			} finally {
				session.close();
			}
			return action;
		}
	}

	private PendingAction read(LogRequest session, Context context) {
		LocalGitRepository rep = session.getLocalRepository();
		CommitId head = rep.getHead();
		// A repository without HEAD has no commit to edit; the error is shown and null means no
		// further action.
		if (head == null) {
			ConflictChecker.showError(CommitMessageTexts.getTitle(), CommitMessageTexts.getMessage(),
					CommitMessageTexts.getDetail(), false, context);
			return null;
		}
		// A HEAD id with no readable commit fails here instead of producing an empty prompt.
		CommitDetails comm = Guard.requireNonNull(rep.getCommit(head));
		String header = comm.getSubject();
		String body = comm.getBody();

		return new EditCommitMessagePrompt(this,header, body);
	}

	/**
	 * Untyped entry point; a non-SessionSource argument fails with ClassCastException.
	 */
	@Override
	public PendingAction create(Object sessions, ProgressReporter reporter, Cancellable cancellable, Context context) {
		return this.create((SessionSource)sessions, reporter, cancellable, context);
	}
}
