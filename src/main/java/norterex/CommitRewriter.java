package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;

/**
 * Recreates commits on the current head through checkout and commit, returning the new head id.
 */
class CommitRewriter {
	/**
	 * Set through the system property; when true, picked commits keep their full author identity
	 * and date.
	 */
	private static final boolean preserveAuthorDate = SystemProperties
			.getBooleanProperty("pushableCommits.preserveAuthorDate", false);
	private final LogRequest request;
	private final ExecutionMonitor options;

	public CommitRewriter(LogRequest request, ExecutionMonitor editOptions) {
		this.request = request;
		options = editOptions;
	}

	public CommitId pickCommit(CommitId commitId) throws OperationException {
		if (commitId == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		LocalGitRepository repository = request.getRepository();
		CommitDetails picked = repository.getCommit(commitId);
		// Head is read before checkout, since checkout changes what head refers to.
		CommitDetails head = repository.getCommit(repository.requireHead());
		request.getCheckout().checkout(commitId, null, false, true, options);
		PersonIdent author = preserveAuthorDate
				? picked.getPersonIdent()
				: chooseAuthor(head, picked);
		request.getCommitter().commit(null, false, false, false, false, false, author,
				options, ProgressReporter.NULL);
		return repository.requireHead();
	}

	public CommitId rewordCommit(CommitId commitId, String message)
			throws OperationException {
		if (commitId == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		LocalGitRepository repository = request.getRepository();
		CommitDetails picked = repository.getCommit(commitId);
		// Author is chosen from the head before checkout, as in pickCommit.
		PersonIdent author = chooseAuthor(
				repository.getCommit(repository.requireHead()), picked);
		request.getCheckout().checkout(commitId, null, false, true, options);
		request.getCommitter().commit(message, false, true, false, true, false, author,
				options, ProgressReporter.NULL);
		return request.getRepository().requireHead();
	}

	public CommitId commitWithMessage(String message) throws OperationException {
		EditCommitMessageAction.editCommitMessage(message, request, options,
				ProgressReporter.NULL);
		return request.getRepository().requireHead();
	}

	// Keeps the picked commit's author, but never dates it before the current head.
	private static PersonIdent chooseAuthor(CommitDetails head, CommitDetails picked) {
		Date date = head.getAuthorDate();
		Date date2 = picked.getAuthorDate();
		if (!(date == null || date2 == null || !date.after(date2))) {
			PersonIdent fromId = Guard.requireNonNull(picked.getPersonIdent());
			PersonIdent headIdent = Guard.requireNonNull(head.getPersonIdent());
			// Keeps name and e-mail of the picked author but uses head's time and zone, so dates
			// never go backwards.
			return new PersonIdent(fromId.getName(), fromId.getEmailAddress(),
					headIdent.getWhen(), headIdent.getTimeZone());
		}
		return picked.getPersonIdent();
	}
}
