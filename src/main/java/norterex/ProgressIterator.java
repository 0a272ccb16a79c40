package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Iterator reporting progress on iterated elements.
 */
public final class ProgressIterator implements Iterator, ProgressReporter {

    /**
     * Iterator.
     */
    private final Iterator iterator;

    /**
     * Progress reporter.
     */
    private final ProgressReporter progress;

    /**
     * Size to iterate over.
     */
    private final int size;

    /**
     * Current iterated index.
     */
    private int index = -1;


    /**
     * Constructor.
     *
     * @param collection collection to encapsulate
     * @param progress   progress reporter
     */
    public ProgressIterator(final @NotNull Collection collection, final @NotNull ProgressReporter progress) {
        // Size is captured once; later changes to the collection make progress and the size check
        // disagree.
        this.iterator = collection.iterator();
        this.size = collection.size();
        this.progress = progress;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /** {@inheritDoc} */
    @Override
    public Object next() {
        // Index starts at -1, so the first element is index 0.
        index++;

        // Index must stay within the collection size
        Invariants.check(index < size);

        // Report progress
        reportProgress(0, 1);

        // Return next element
        return iterator.next();
    }

    /** {@inheritDoc} */
    @Override
    public void remove() {
        // Removal is refused so size and index stay consistent.
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public void report(String message) {
        progress.report(message);
    }

    /** {@inheritDoc} */
    @Override
    public void reportProgress(long position, long count) {
        Invariants.check(position >= 0);
        Invariants.check(count >= 0);
        Invariants.check(position <= count);

        // Scales the sub-progress into the element's slot, e.g. index 2, size 4, position 1 of 3
        // gives 7 of 12.
        progress.reportProgress(index * count + position, size * count);
    }

}
