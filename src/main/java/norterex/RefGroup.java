package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Holds either a lone first ref, or one or both of the second and third refs, never first together
 * with the others. Iterating yields (ref, name) pairs.
 */
public final class RefGroup implements Iterable {
    private final GraphRef firstRef;
    private final GraphRef secondRef;
    private final GraphRef thirdRef;
    private final String firstName;
    private final String secondName;
    private final String thirdName;

    @NotNull
    private static MergeOutput newPair(Object first, Object second) {
        if (first == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (second == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        MergeOutput pair = new MergeOutput(first, second);
        if (pair == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return pair;
    }

    /**
     * Arguments are checked after delegation; the delegating constructor already requires the name
     * when the ref is present.
     */
    public RefGroup(@NotNull GraphRef ref, @NotNull String shortName) {
        this(ref, shortName, null, null, null, null);

        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (shortName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    public RefGroup(GraphRef firstRef, String firstName, GraphRef secondRef, String secondName, GraphRef thirdRef, String thirdName) {
        // Without a first ref, at least one of the others must exist, and each present ref needs
        // its name.
        if (firstRef == null) {
            Assertions.check(secondRef != null || thirdRef != null);
            if (secondRef != null) {
                Assertions.checkNotNull(secondName);
            }
            if (thirdRef != null) {
                Assertions.checkNotNull(thirdName);
            }
        } else {
            // A first ref excludes the other two.
            Assertions.checkNotNull(firstName);
            Assertions.check(secondRef == null && thirdRef == null);
        }

        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.firstName = firstName;
        this.secondName = secondName;
        this.thirdName = thirdName;
    }

    public Iterator iterator() {
        Iterator iterator;

        // The first branch relies on the constructor rule that the first ref stands alone.
        if (firstRef != null) {
            iterator = Collections.singletonList(newPair(firstRef, firstName)).iterator();

            if (iterator != null) {
                return iterator;
            }
        } else if (thirdRef == null) {
            iterator = Collections.singletonList(newPair(secondRef, secondName)).iterator();

            if (iterator != null) {
                return iterator;
            }
        } else if (secondRef == null) {
            iterator = Collections.singletonList(newPair(thirdRef, thirdName)).iterator();

            if (iterator != null) {
                return iterator;
            }
        } else {
            // Both second and third present: second is yielded before third.
            iterator = Arrays.asList(new MergeOutput[] {
                newPair(secondRef, secondName),
                newPair(thirdRef, thirdName)
            }).iterator();

            if (iterator != null) {
                return iterator;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    public GraphRef getFirst() {
        return firstRef;
    }

    public String getFirstName() {
        return firstName;
    }

    public GraphRef getSecond() {
        return secondRef;
    }

    public String getSecondName() {
        return secondName;
    }

    public GraphRef getThird() {
        return thirdRef;
    }

    public String getThirdName() {
        return thirdName;
    }

    public boolean isOnlyFirst() {
        return firstRef != null && secondRef == null && thirdRef == null;
    }

    public boolean isOnlySecond() {
        return firstRef == null && secondRef != null && thirdRef == null;
    }

    public boolean isOnlyThird() {
        return firstRef == null && secondRef == null && thirdRef != null;
    }

    /**
     * Split is the only shape that iterates two pairs.
     */
    public boolean isSplit() {
        return firstRef == null && secondRef != null && thirdRef != null;
    }
}
