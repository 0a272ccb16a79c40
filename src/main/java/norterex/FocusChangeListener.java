package norterex;

/**
 * Called after the focus manager's active group changes.
 */
public interface FocusChangeListener
{
    void onFocusChange();
}
