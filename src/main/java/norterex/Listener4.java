package norterex;

/**
 * Callback invoked after an ObservableList has changed.
 */
public interface Listener4 {
    void onChanged();
}
