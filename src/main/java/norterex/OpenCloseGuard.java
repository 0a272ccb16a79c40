package norterex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reference-counted guard: while open() calls outnumber release() calls, a close request is
 * deferred until the last release.
 */
public class OpenCloseGuard {

	private List listeners;

	private int openCount;

	private boolean closePending;

	private final Runnable onRelease;

	public OpenCloseGuard() {
		this(null);
	}

	public OpenCloseGuard(Runnable onRelease) {
		this.onRelease= onRelease;
	}

	public final synchronized boolean isOpen() {
		return (openCount > 0);
	}

	/**
	 * Closes at once when nothing holds the guard; otherwise marks the close as pending and
	 * returns false.
	 */
	public final synchronized boolean tryClose() {
		if (openCount == 0) {
			closeNow();
			return true;
		}
		closePending= true;
		return false;
	}

	public final synchronized boolean isClosePending() {
		return closePending;
	}

	public final synchronized void open() {
		// Listeners fire only on the transition from zero to one holder, not on nested opens.
		if (++openCount == 1) {
			notifyListeners();
		}
	}

	/**
	 * Returns true only when the count reaches zero; a pending close then runs before listeners
	 * are told.
	 */
	public final synchronized boolean release() {
		if (!decrementCount()) {
			return false;
		}
		if (isClosePending()) {
			closeNow();
		}
		notifyListeners();
		return true;
	}

	/**
	 * Starts a batch of changes: close requests made until the matching endBatch are deferred,
	 * so the batch is reported once.
	 */
	public final void beginBatch() {
		open();
	}

	public final void endBatch() {
		release();
	}

	public final void begin() {
		beginBatch();
	}

	public final void end() {
		endBatch();
	}

	protected void runOnRelease() {
		if (onRelease != null) {
			onRelease.run();
		}
	}

	private void notifyListeners() {
		if (listeners == null) {
			return;
		}
		// Iterates a copy so dead weak references can be removed from the real list during the
		// loop.
		List clone= new ArrayList(listeners);
		for (Iterator i= clone.iterator(); i.hasNext();) {
			WeakReference job= (WeakReference) i.next();
			Task wrapper= (Task) job.get();
			if (wrapper != null) {
				wrapper.run();
			} else {
				listeners.remove(job);
			}
		}
	}

	private boolean decrementCount() {
		if (openCount == 0) {
			// An unmatched release is reported but still treated as reaching zero, so the count
			// never goes negative.
			Guard.error("Lock too much opened!");
			return true;
		}
		return --openCount <= 0;
	}

	private void closeNow() {
		// Holds the guard while the release action runs, so isOpen() is true during it and a
		// nested tryClose() defers instead of recursing.
		open();
		try {
			runOnRelease();
		} finally {
			decrementCount();
			closePending= false;
		}
	}

}
