package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The message of a commit that is about to be made, and what is done with it once the commit is
 * made: the prepared merge message is then used up.
 */
public class CommitMessageProvider {
	@NotNull
	private final String message;

	public CommitMessageProvider(@NotNull String message) {
		if (message == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.message = message;
	}

	/**
	 * The message as it is committed: without trailing white space, ending with one line break.
	 */
	@NotNull
	public String buildFinalMessage(@NotNull LogRequest context, boolean amend) {
		int end = message.length();
		// Only trailing white space is stripped; leading spaces and inner blank lines stay.
		// Example: "Fix\n\n  " gives "Fix\n", and an all-blank message gives "\n".
		while (end > 0 && Character.isWhitespace(message.charAt(end - 1))) {
			end--;
		}
		return message.substring(0, end) + "\n";
	}

	/**
	 * The same as the static form, applied to the repository of the request.
	 */
	public void afterCommit(@NotNull LogRequest context) throws OperationException {
		afterCommit(context.getGitContext());
	}

	/**
	 * Removes the merge message that git prepared for the commit just made, so the next commit does
	 * not offer it again.
	 */
	public static void afterCommit(@NotNull LocalGitRepository repository) throws OperationException {
		repository.writeMergeMessage(null);
	}
}
