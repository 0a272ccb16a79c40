package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners of one VcsModel. Each fire method iterates over a copy taken under the lock. Callbacks
 * therefore run without the lock and may add or remove listeners without breaking the loop.
 */
class NodeListenerList implements TreeChangeListener
{
    /**
     * Duplicates are allowed; a listener added twice is called twice.
     */
    public void addListener(final TreeModelListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes only one occurrence of a listener that was added twice.
     */
    public void removeListener(final TreeModelListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public void fireRepositoryChanged() {
        final List copy = this.copyListeners();
        final Iterator i = copy.iterator();
        while (i.hasNext()) {
            final TreeModelListener listener = (TreeModelListener) i.next();
            listener.onEvent(this.repository);
        }
    }

    public void fireNodeChanged(final VcsNode node) {
        final List copy = this.copyListeners();
        final Iterator i = copy.iterator();
        while (i.hasNext()) {
            final TreeModelListener listener = (TreeModelListener) i.next();
            listener.onRefresh(node);
        }
    }

    /**
     * The batched tree changes of the model go to the listeners as one change event.
     */
    public void treesChanged(final List changes) {
        fireNodesChanged(changes);
    }

    public void fireNodesChanged(final List nodes) {
        // One event object is shared by all listeners, and nodes is passed by reference.
        final TreeChangeEvent event = new TreeChangeEvent(this.repository, nodes);
        final List copy = this.copyListeners();
        final Iterator i = copy.iterator();
        while (i.hasNext()) {
            final TreeModelListener listener = (TreeModelListener) i.next();
            listener.onChange(event);
        }
    }

    /**
     * Callers with nothing to report pass TreeRefreshToken.NONE, since null is rejected.
     */
    public void fireProgress(final TreeRefreshToken progress) {
        if (progress == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final List copy = this.copyListeners();
        final Iterator i = copy.iterator();
        while (i.hasNext()) {
            final TreeModelListener listener = (TreeModelListener) i.next();
            listener.onEventWithArgs(this.repository, progress);
        }
    }

    public List copyListeners() {
        List copy;
        synchronized (this.listeners) {
            copy = new ArrayList(this.listeners);
        }
        return copy;
    }

    public NodeListenerList(final VcsModel repository) {
        this.repository = repository;
        this.listeners = new ArrayList();
    }

    private final VcsModel repository;
    private final List listeners;
}
