package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Saves the merged text of the conflict solver to the merged file, through the compare controller
 * that writes it. The plain save is enabled while the text is modified; its save-and-stage variant also stages the file, which marks the conflict resolved, and
 * its save-and-close variant closes the window afterwards.
 */
final class SaveActions extends AbstractSelectionAction {
	private final EditorPresenter presenter;
	private final FileCompareController writer;
	private final FileSaver fileSaver;
	private final Context context;
	private final boolean stage;
	private final boolean close;

	/**
	 * The plain save, which neither stages nor closes.
	 */
	SaveActions(@NotNull final EditorPresenter presenter, @NotNull final FileCompareController writer,
			@NotNull final FileSaver fileSaver, @NotNull final Context context) {
		this(presenter, writer, fileSaver, context, false, false);
	}

	private SaveActions(final EditorPresenter presenter, final FileCompareController writer, final FileSaver fileSaver,
			final Context context, final boolean stage, final boolean close) {
		super(presenter);
		this.presenter = presenter;
		this.writer = writer;
		this.fileSaver = fileSaver;
		this.context = context;
		this.stage = stage;
		this.close = close;
	}

	@NotNull
	public UiAction createSaveAndStageAction() {
		// The variants share the presenter, writer, saver and context of this action.
		return new SaveActions(this.presenter, this.writer, this.fileSaver, this.context, true, false);
	}

	@NotNull
	public UiAction createSaveAndCloseAction() {
		return new SaveActions(this.presenter, this.writer, this.fileSaver, this.context, false, true);
	}

	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		// A resolved text that was already saved can still be staged or closed.
		return this.writer.isLeftChanged() || this.stage || this.close;
	}

	@Override
	protected void perform(final EditorView aView) {
		// A failed or cancelled write stages nothing and keeps the window open.
		if (this.writer.isLeftChanged() && !this.writer.saveLeft()) {
			// Nothing was written, so the file stays unstaged and the window stays open.
			return;
		}
		if (this.stage) {
			// Runs even when nothing needed writing, so an unchanged but resolved file can still
			// be staged.
			this.fileSaver.stage(this.context);
		}
		if (this.close) {
			// The window may already be gone, so a missing or disposed shell is skipped.
			final Shell shell = this.context.getParentShell();
			if (shell != null && !shell.isDisposed()) {
				shell.close();
			}
		}
	}
}
