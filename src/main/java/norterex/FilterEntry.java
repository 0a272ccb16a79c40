package norterex;

/**
 * An entry of a view that a ViewFilter shows or hides.
 */
public interface FilterEntry {
}
