package norterex;

/**
 * Notified when the search text changes.
 */
public interface SearchTextListener
{
    /**
     * Called on every modification of the search text.
     */
    void onChange();
}
