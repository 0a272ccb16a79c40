package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Iterable for reporting progress of each element which is
 * iterated over.
 */
public final class ProgressIterable<T> implements Iterable<T> {

    /**
     * Collection to wrap.
     */
    private final Collection collection;

    /**
     * Progress reporter.
     */
    private final ProgressReporter progress;


    /**
     * Constructor.
     *
     * @param collection collection to wrap
     * @param progress   progress reporter
     */
    public ProgressIterable(final @NotNull Collection<? extends T> collection, final @NotNull ProgressReporter progress) {
        // Each iterator call builds a fresh ProgressIterator over this collection, so progress
        // restarts at zero.
        this.collection = collection;
        this.progress = progress;
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<T> iterator() {
        // The collection size is read here, when the iterator is created, not when this iterable
        // was built.
        return new ProgressIterator(collection, progress);
    }

}
