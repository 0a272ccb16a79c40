package norterex;

/**
 * An entry of a ref list in the branch manager; lists sort their entries by the sort key.
 */
public interface SortedListEntry extends SortableEntry
{
    /**
     * The key entries are ordered by, larger keys being newer.
     */
    long getSortKey();

    /**
     * What keeps the entry selected across rebuilds of the list; entries that stand for the same
     * ref are equal, so the entry is its own key.
     */
    default Object getKey()
    {
        // The default key is the entry itself, so selection survives a rebuild only through
        // equals.
        return this;
    }

    /**
     * Whether the list selects the entry when nothing else is selected; only refs can be.
     */
    default boolean isDefault()
    {
        // Defaults to not selectable as the fallback selection; ref entries override this.
        return false;
    }
}
