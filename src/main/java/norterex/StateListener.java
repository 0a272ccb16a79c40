package norterex;

/**
 * Told when a text view is toggled or its state changes.
 */
public interface StateListener {

    /**
     * @param view the view whose state changed
     * @param clear true when the change resets the view
     */
    void onToggle(ScrollableView view, boolean clear);
}
