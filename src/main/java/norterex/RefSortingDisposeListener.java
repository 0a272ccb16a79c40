package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.jetbrains.annotations.NotNull;

/**
 * Removes the ref sorting listener of a branch manager from the preferences when its tree is
 * disposed.
 */
final class RefSortingDisposeListener implements DisposeListener {
    private final PreferenceStore store;
    private final SettingsListener listener;

    RefSortingDisposeListener(@NotNull BranchManagerView view, @NotNull PreferenceStore store, @NotNull SettingsListener listener) {
        this.store = store;
        this.listener = listener;
    }

    public void widgetDisposed(DisposeEvent e) {
        // Without this the store keeps holding the listener and calling it after the tree is gone.
        store.removeListener(listener);
    }
}
