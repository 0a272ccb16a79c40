package norterex;

/**
 * Notified when the search text changes.
 */
public interface ChangeCallback2
{
    /**
     * Called on every modification of the search text.
     */
    void onChange();
}
