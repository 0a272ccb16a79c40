package norterex;

/**
 * Something whose progress and messages the status tree shows: it has a name and the action that
 * shows its status.
 */
public interface StatusSource
{
    /**
     * The name under which the status tree shows this source.
     */
    String getName();

    UiAction getAction();
}
