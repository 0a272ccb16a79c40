package norterex;

/**
 * The rows of a view, read by index.
 */
public interface LineGroup {
    /**
     * Valid indices for getItem run from 0 to size() - 1.
     */
    int size();

    Object getItem(int index);
}
