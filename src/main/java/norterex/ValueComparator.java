package norterex;

/**
 * Compares two cell values; reverse inverts the order.
 */
public interface ValueComparator {

    int compare(Object value1, Object value2, boolean reverse);
}
