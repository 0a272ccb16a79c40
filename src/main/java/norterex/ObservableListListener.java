package norterex;

/**
 * Callback invoked after an ObservableList has changed.
 */
public interface ObservableListListener {
    /**
     * No arguments are passed; listeners read the list again.
     */
    void onChanged();
}
