package norterex;

/**
 * Maps a row of a table or tree to the value that its columns and filters read, or null when the
 * row has none.
 */
public interface ValueMapper {
    /**
     * Returns null for a row without a value, and both columns and filters must handle that.
     */
    Object map(Object value);
}
