package norterex;

/**
 * A row of a filterable list; the list's filter decides which rows stay visible.
 */
public interface FilterableRow {
}
