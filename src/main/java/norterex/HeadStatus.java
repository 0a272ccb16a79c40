package norterex;

/**
 * How a conflicted file stands in HEAD compared with the index: absent from HEAD, unchanged from
 * it, or changed.
 */
public enum HeadStatus {
    /**
     * The conflicted file has no entry in HEAD at all.
     */
    ABSENT,
    UNCHANGED,
    CHANGED
}
