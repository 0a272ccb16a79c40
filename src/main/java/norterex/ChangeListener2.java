package norterex;

/**
 * Callbacks for SettingsItem label and active changes.
 */
public interface ChangeListener2 {
    void onChanged();
    void onVisibilityChanged();
}
