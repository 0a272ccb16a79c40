package norterex;

/**
 * Callbacks for SettingsItem label and active changes.
 */
public interface DockItemListener {
    void onChanged();
    void onVisibilityChanged();

    /** The label changed. */
    default void nameChanged() {
        // By default a label change is reported as a plain change.
        onChanged();
    }

    /** The active state changed. */
    default void stateChanged() {
        // By default an active-state change is reported as a visibility change.
        onVisibilityChanged();
    }
}
