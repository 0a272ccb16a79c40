package norterex;

/**
 * An element with a name, e.g. for display and comparison.
 */
public interface Named {
    /** Get a descriptive label for the element. */
    String getName();

    /** A case-sensitive comparison of {@link Named#getName()} values. */
    public static final NameComparator COMPARATOR = new NameComparator();
}
