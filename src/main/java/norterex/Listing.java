package norterex;

/**
 * Two results listed together, such as the changed files and the released locks of a poll, or the
 * commits of a history rewrite and its new base. Holds them as a {@link Pair}.
 */
public class Listing extends Pair {
    public Listing(Object first, Object second) {
        super(first, second);
    }

    /**
     * The first value, such as the merged commit of a merge listing.
     */
    public Object getPrimary() {
        // The same value as getFirst; the name only gives the pair its roles.
        return getFirst();
    }

    /**
     * The second value, such as the commit merged into it.
     */
    public Object getSecondary() {
        return getSecond();
    }
}
