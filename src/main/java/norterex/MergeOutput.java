package norterex;

/**
 * Two results handed back together, such as a resolved target and its flag, the directories and
 * the files of a scan, a user name and its password, or a commit message and its metadata. Holds
 * them as a {@link Pair}; the named getters read the first or the second value, typed as the
 * caller takes it.
 */
public class MergeOutput extends Pair {
    public MergeOutput(Object first, Object second) {
        super(first, second);
    }

    /**
     * Left and right are simply the first and second values.
     */
    public Object getLeft() {
        return getFirst();
    }

    public Object getRight() {
        return getSecond();
    }

    /**
     * The kind of the looked-up location, the first value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getKind() {
        return (T) getFirst();
    }

    /**
     * The commit the location was found in, the second value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getCommitId() {
        return (T) getSecond();
    }

    /**
     * The message, the first value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMessage() {
        return (T) getFirst();
    }

    /**
     * The metadata split off the message, the second value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMetadata() {
        return (T) getSecond();
    }
}
