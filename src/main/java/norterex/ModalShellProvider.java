package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Helper implementation chaining dialogs as modal dialog.
 */
class ModalShellProvider implements Context {
	final ConflictTracker manager;

	final List stack;

	/** Main window */
	final Shell main;

	ModalShellProvider(ConflictTracker manager, List modalStack, Shell main) {
		this.manager = manager;
		this.stack = modalStack;
		this.main = main;
	}

	@NotNull
	public Shell getParentShell()
	{
		Fonts.checkSwtThread();

		// A shared application-modal dialog takes precedence over this window's own stack.
		PageHandle dialog = manager.topModal();
		if (dialog != null) {
			Shell shell = dialog.getShell();
			if (shell != null)
				return shell;
		}
		else {
			// Otherwise the newest dialog on this window's stack is the parent. With an empty
			// stack the main window is used.
			Shell shell = this.stack.size() > 0 ? ((PageHandle) this.stack.get(0)).getShell() : this.main;
			if (shell != null)
				return shell;
		}

		// Reached only when the chosen dialog or window has no shell.
		throw new IllegalStateException("@NotNull method must not return null");
	}

	public void show(@NotNull PageHandle dialog)
	{
		Fonts.checkSwtThread();
		Shell shell = dialog.getShell();

		Log.get("q.dialogDisplayer").info("Showing parent modal dialog '" + dialog.getTitle() + "' on top of '" + NodeFormatter.format(shell.getParent()) +
				"'\noriginal frame: " + NodeFormatter.format(shell));

		// Application-modal dialogs go on the shared stack, which every provider consults. Others
		// stay on this window's stack.
		manager.runModal(dialog, (shell.getStyle() & SWT.APPLICATION_MODAL) != 0 ? manager.modalStack : stack);
	}
}
