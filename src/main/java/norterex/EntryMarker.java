package norterex;

/**
 * Marks a repository tree item as the primary or a secondary entry.
 */
public enum EntryMarker {
    /**
     * An item has exactly one of these two markers; there is no unmarked state.
     */
    PRIMARY,
    SECONDARY
}
