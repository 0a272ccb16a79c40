package norterex;

/**
 * Implemented by objects that re-read their state when refresh is called.
 */
public interface DiffViewRefreshable {

    /**
     * DiffView keeps it in its refreshables as a method reference.
     */
    void refresh();
}
