package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitMessageFromLogPanel extends LogSelectionDialog {
	private String selectedMessage;

	/**
	 * Dialog for picking one logged commit whose subject becomes the new commit message.
	 */
	public CommitMessageFromLogPanel(final @NotNull CommitContext graph, final @NotNull DialogEnvironment revision, final @NotNull Context context) {
		super(graph, CommitStrings.selectCommitTitle(), CommitStrings.selectCommitMessage(), null, null, revision, context);
		this.setTitle(CommitStrings.selectCommitWindowTitle());
		this.getOkButton().setText(CommitStrings.selectCommitButton());
		this.getLogTable().enableSingleSelection();
		// The stored width defaults to 640 when no value is saved.
		this.setInitialWidth(revision.getSettings().getInt("git.commit.selectFromLog", 640));
	}

	@Override
	protected void describeHelp(final CommitListPanel list) throws ActionAbortException {
		list.requireSingle("Select the commit whose message should be used.");
	}

	@Override
	protected @NotNull  Control createControl(final @NotNull Composite parent) {
		final Control logPanel = createLogPanel(parent);
		this.setMnemonics(MnemonicAssigner.createGroup());
		return logPanel;
	}

	@Override
	protected boolean readSelectedMessage() {
		// Exactly one row must be selected and have a subject; otherwise the null check fails.
		this.selectedMessage = Guard.requireNonNull(Guard.requireNonNull(this.getLogTable().getSelectedRow()).getSubject());
		// Only one trailing newline is removed, so the text can be placed in the message field
		// unchanged.
		if(this.selectedMessage.endsWith("\n")) {
			this.selectedMessage = this.selectedMessage.substring(0, this.selectedMessage.length() - 1);
		}
		return true;
	}

	public String getMessage() {
		return this.selectedMessage;
	}

	/**
	 * Opens the dialog; true when the user confirmed a commit, whose message getMessage then
	 * returns.
	 */
	public boolean isConfirmed() {
		return this.openConfirm();
	}

	/**
	 * The commit list of the repository's log, from which the commit is picked.
	 */
	private @NotNull Control createLogPanel(final @NotNull Composite parent) {
		return this.getLogTable().createControl(parent);
	}
}
