package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Set of SkippedRef markers, each a branch with a skip count. Markers that are equal collapse into
 * one.
 */
public class PushSlices {
    private final Set markers = new HashSet();

    public void add(@NotNull SkippedRef skippedRef) {
        if (skippedRef == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.markers.add(skippedRef);
        }
    }

    // the marker of the branch with the highest skip not beyond the offset
    @Nullable
    public SkippedRef findAtOrBefore(@NotNull RefName branch, int offset) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Null when the branch has no marker with skip at or below the offset. Among equal
            // skips, the first one seen in HashSet order is kept.
            SkippedRef selected = null;
            Iterator iterator = this.markers.iterator();

            while (iterator.hasNext()) {
                SkippedRef candidate = (SkippedRef) iterator.next();
                if (!matches(candidate, branch, offset) || selected != null && selected.getSkip() >= candidate.getSkip()) {
                    continue;
                }

                selected = candidate;
            }

            return selected;
        }
    }

    private boolean matches(@NotNull SkippedRef skippedRef, @NotNull RefName branch, int offset) {
        if (skippedRef == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (branch == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // A skip equal to the offset counts. Example: markers at 0, 3 and 7 with offset 5
            // select the marker at 3.
            return skippedRef.getRef().equals(branch) && skippedRef.getSkip() <= offset;
        }
    }

    @NotNull
    public Collection<SkippedRef> getAll() {
        // Read-only view; markers added later show through.
        Collection collection = Collections.unmodifiableCollection(this.markers);
        if (collection == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return collection;
        }
    }

    // the marker of the same branch with the next higher skip
    @Nullable
    public SkippedRef findNext(@NotNull SkippedRef skippedRef) {
        if (skippedRef == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            RefName branch = skippedRef.getRef();
            // Null when no marker on the branch has a strictly greater skip. Example: skips 0, 3
            // and 7 with the marker at 3 give 7. Markers with an equal skip are never returned.
            SkippedRef nextSkipped = null;
            Iterator iterator = this.markers.iterator();

            while (true) {
                SkippedRef candidate;
                do {
                    if (!iterator.hasNext()) {
                        return nextSkipped;
                    }

                    candidate = (SkippedRef) iterator.next();
                } while (!candidate.getRef().equals(branch));

                if (candidate.getSkip() > skippedRef.getSkip() && (nextSkipped == null || nextSkipped.getSkip() > candidate.getSkip())) {
                    nextSkipped = candidate;
                }
            }
        }
    }
}
