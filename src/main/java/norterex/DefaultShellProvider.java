package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parent lookup not tied to one window. It may return null when no shell has been activated or
 * shown yet.
 */
class DefaultShellProvider implements Context
{
	/** If not null, used by #getParentShell, otherwise the most recently activated shell is used */
	private final Shell shell;
	final ConflictTracker manager;

	DefaultShellProvider(ConflictTracker manager, Shell shell) {
		this.manager = manager;
		this.shell = shell;
	}

	@Nullable
	public Shell getParentShell()
	{
		Fonts.checkSwtThread();
		PageHandle dialog = manager.topModal();
		if (dialog != null)
			return dialog.getShell();

		if (shell != null) {
			List modalStack = (List) manager.shellLists.get(shell);
			// A registered shell with open dialogs yields its top dialog. An unregistered shell,
			// or one with an empty stack, yields the shell itself.
			return modalStack != null && modalStack.size() > 0 ? ((PageHandle) modalStack.get(0)).getShell() : shell;
		}
		else
			return manager.shellOrder.size() > 0 ? (Shell) manager.shellOrder.get(0) : null;
	}

	public void show(@NotNull PageHandle dialog)
	{
		Fonts.checkSwtThread();
		// Every dialog shown through this provider goes on the shared stack, whatever its style.
		manager.runModal(dialog, manager.modalStack);
	}
}
