package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Value of a ref with a skip count; equal when both ref and skip match.
 */
public class SkippedRef {

    private final RefName ref;
    private final int           skip;

    public SkippedRef(@NotNull final RefName ref, final int skip) {
        this.ref = ref;
        this.skip = skip;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final SkippedRef skipped = (SkippedRef) other;
        return skip == skipped.skip && ref.equals(skipped.ref);
    }

    @Override
    public int hashCode() {
        // XOR of ref hash and skip, consistent with equals.
        return ref.hashCode() ^ skip;
    }

    @Override
    public String toString() {
        return "ref=" + ref + ", skip=" + skip;
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

    public int getSkip() {
        return skip;
    }
}
