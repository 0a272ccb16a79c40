package norterex;

/**
 * Confirmation step; runs the undo action only when the user accepts.
 */
class UndoLastCommitPrompt implements PendingAction {
	final String subject;
    final String body;
    final boolean undoable;
    final UndoLastCommitFactory owner;
	
    UndoLastCommitPrompt(UndoLastCommitFactory owner,String subject, String body, boolean undoable) {
		this.owner = owner;
		this.subject = subject;
		this.body = body;
		this.undoable = undoable;
	}
	
    public void perform(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else if (!ConflictChecker.confirm(UndoTexts.getTitle(), this.subject, this.body,
				UndoTexts.getConfirmText(), this.undoable, context)) {
			return;
		} else {
			this.owner.runner.run(new UndoLastCommitAction(this.owner.repository), new PrefixFilter(UndoTexts.getTitle()));
		}
	}
}
