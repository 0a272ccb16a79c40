package norterex;

/**
 * Holds the HEAD subject and body captured while the session was open.
 */
class EditCommitMessagePrompt implements PendingAction {
	final String subject;
	final String body;
	final EditCommitMessageFactory owner;

	EditCommitMessagePrompt(EditCommitMessageFactory owner,String subject, String body) {
		this.owner = owner;
		this.subject = subject;
		this.body = body;
	}

	public void perform(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			// Only the subject is editable; the body is appended unchanged afterwards.
			EditCommitMessageDialog dialog = new EditCommitMessageDialog(this.subject, context);
			dialog.setPlacement(this.owner.windowState.getState("git.commit.editMessage", 600));
			if (!dialog.openConfirm()) {
				return;
			}

			StringBuilder p = new StringBuilder();
			p.append(dialog.getMessage());
			// The body is appended after a blank line separating it from the edited subject.
			if (this.body != null && this.body.length() > 0) {
				p.append("\n\n");
				p.append(this.body);
			}

			this.owner.runner.run(new EditCommitMessageAction(this.owner.repository, p.toString()),
					new PrefixFilter(CommitMessageTexts.getTitle()));
		}
	}

}
