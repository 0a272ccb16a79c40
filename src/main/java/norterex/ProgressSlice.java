package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A progress reporter slice implementation which delegates
 * operations to its parent.
 */
public final class ProgressSlice implements ProgressReporter {

    /**
     * Create a progress reporter for the element with the given index in [0, count).
     */
    public static ProgressReporter forIndex(@NotNull ProgressReporter parent, long index, long count) {
        // Argument check
        Invariants.check(index >= 0);
        // Index must lie in [0, count), so the slice [index, index+1) stays inside the parent.
        Invariants.check(index < count);

        // One element is the unit range from index to index + 1.
        return forRange(parent, index, index + 1, count);
    }

    /**
     * Create a progress reporter for the range [first, last] out of count.
     */
    public static ProgressReporter forRange(@NotNull ProgressReporter parent, long first, long last, long count) {
        // Argument check
        Invariants.check(first >= 0);
        Invariants.check(last >= 0);
        // Count must be positive; it becomes the stride multiplier in reportProgress.
        Invariants.check(count > 0);
        Invariants.check(first <= last);

        return new ProgressSlice(parent, first, last, count);
    }

    /**
     * Start position.
     */
    private final long start;

    /**
     * End position.
     */
    private final long end;

    /**
     * Count of total positions.
     */
    private final long stride;

    /**
     * Progress reporter to delegate to.
     */
    private final ProgressReporter delegate;


    /**
     * Constructor.
     */
    private ProgressSlice(final @NotNull ProgressReporter delegate, final long start, final long end, final long stride) {
        this.delegate = delegate;
        this.start = start;
        this.end = end;
        this.stride = stride;
    }

    /** {@inheritDoc} */
    @Override
    public void report(String message) {
        delegate.report(message);
    }

    /** {@inheritDoc} */
    @Override
    public void reportProgress(long position, long totalStride) {
        // Arguments check
        Invariants.check(position >= 0);
        Invariants.check(totalStride >= 0);
        Invariants.check(position <= totalStride);

        // Maps local progress into [start, end] out of stride; e.g. start 2, end 3, stride 5,
        // position 1 of 4 gives 9 of 20.
        final long endPosition = start * totalStride + position * (end - start);
        // Multiplying both terms keeps integer precision without division, but large values can
        // overflow long.
        final long endStride = totalStride * stride;

        delegate.reportProgress(endPosition, endStride);
    }

}
