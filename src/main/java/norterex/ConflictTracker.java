package norterex;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Process-wide registry of shells and their modal dialog stacks. Every stack keeps the newest
 * dialog at index 0.
 */
public final class ConflictTracker {
	public static final ConflictTracker instance = new ConflictTracker();

	/** Maps a registered shell to its stack of modal dialogs. */
	final Map shellLists = new HashMap();

	/** Frame stack ordered by activation time. */
	final List shellOrder = new LinkedList();

	private final List listeners = new LinkedList();

	/** List of active modal dialogs */
	final List modalStack = new LinkedList();

	private final Context parentProvider = new DefaultShellProvider(this, null);

	/** Shell events listener */
	private final Listener raiseListener = new ShellRaiseListener(this);

	/** Shell events listener */
	private final ShellListener shellListener = new ShellTracker(this);

	public static void activate(@NotNull Context parent)
	{
		Shell shell = parent.getParentShell();
		Guard.requireNonNull(shell).setActive();
	}

	public Context getParentProvider() {
		return parentProvider;
	}

	/**
	 * Registers listener to track changes in stack of modal dialogs.
	 */
	public synchronized void addListener(@NotNull Completable listener)
	{
		// Each listener may be registered only once. Adding the same object again fails the guard.
		Guard.require(!listeners.contains(listener));
		listeners.add(listener);
	}

	/**
	 * Removes listener added using {@link #addListener(Completable)}.
	 */
	public synchronized void removeListener(@NotNull Completable listener)
	{
		// Removing a listener that was never added fails the guard.
		Guard.require(listeners.remove(listener));
	}

	/**
	 * Returns a parent provider for the shell of the given info.
	 */
	public synchronized Context providerFor(@NotNull MenuExtras info) {
		return createProvider(info.getShell());
	}

	/**
	 * Returns a parent provider for a window whose shell may not exist yet. The window's shell is
	 * registered on first use; until the shell exists, dialogs go over the most recently active
	 * shell.
	 */
	public Context attach(@NotNull final MenuExtras window) {
		return new Context() {
			private Context delegate;

			private Context resolve() {
				synchronized (ConflictTracker.this) {
					if (delegate == null) {
						Shell shell = window.getShell();
						if (shell == null || shell.isDisposed()) {
							return parentProvider;
						}
						// A shell registered elsewhere already is not registered twice.
						delegate = shellLists.containsKey(shell) ? new DefaultShellProvider(ConflictTracker.this, shell) : createProvider(shell);
					}
					return delegate;
				}
			}

			public Shell getParentShell() {
				return resolve().getParentShell();
			}

			public void show(PageHandle dialog) {
				resolve().show(dialog);
			}
		};
	}

	/**
	 * Registers the given main shell and returns a parent provider for its modal dialogs.
	 */
	public synchronized Context createProvider(@NotNull Shell main) {
		// A main shell may be registered only once. Otherwise the shell and show listeners below
		// would be attached twice.
		Guard.require(!shellLists.containsKey(main));

		main.addShellListener(shellListener);
		main.addListener(SWT.Show, raiseListener);
		List stack = new LinkedList();
		Context parent = new ModalShellProvider(this, stack, main);
		shellLists.put(main, stack);
		return parent;
	}

	/**
	 * Listeners are copied under the lock and called outside it. A listener may therefore add or
	 * remove listeners during onChange.
	 */
	public void notifyListeners() {
		Completable[] listenerCopy;
		synchronized(this) {
			if (listeners.isEmpty())
				return;

			listenerCopy = (Completable[]) listeners.toArray(new Completable[listeners.size()]);
		}

		for (Completable listener : listenerCopy) {
			listener.onChange();
		}
	}

	final PageHandle topModal() {
		// Index 0 is the newest application-modal dialog. Returns null while none is running.
		return modalStack.size() > 0 ? (PageHandle) modalStack.get(0) : null;
	}

	/**
	 * Runs (on SWT's UI thread) the parent modal dialog.
	 */
	@SuppressWarnings("unchecked")
	final void runModal(PageHandle dialog, @NotNull List stackImpl)
	{
		// The dialog is pushed at the front, so parent lookups find it first while it runs.
		stackImpl.add(0, dialog);
		// Listeners run after the push, so they see the new top dialog.
		notifyListeners();

		try {
			Shell dialogParent = dialog.getShell();
			Display display = dialogParent.getDisplay();
			dialogParent.open();
			// Nested event loop. It returns only after the dialog shell is disposed, so this call
			// blocks until the dialog closes.
			while (!dialogParent.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
		finally {
			// Nested dialogs unwind in reverse order, so the front entry must be this dialog, or
			// the guard fails.
			PageHandle running = (PageHandle) stackImpl.remove(0);
			Guard.require(running == dialog);
			notifyListeners();
		}
	}
}
