package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * An image and a text decorating an item; listeners learn when either changes.
 */
abstract class AbstractDecoration {
	/**
	 * Holds ChangeListener objects in the order they were added, which is the order they are
	 * notified.
	 */
	private final List listeners = new ArrayList();

	/*@Nullable*/
	public abstract Image getImage();

	/*@Nullable*/
	public abstract String getText();

	public final void addListener(/*@NotNull*/ ChangeListener listener) {
		// The same listener may be added only once; a second add fails the guard instead of
		// calling it twice for each change.
		Guard.require(!listeners.contains(listener));
		listeners.add(listener);
	}

	/**
	 * Calls the listeners in the order they were added; the list is copied first, so a listener may
	 * remove itself.
	 */
	protected final void notifyChanged() {
		for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext(); ) {
			((ChangeListener) iterator.next()).onChanged();
		}
	}
}
