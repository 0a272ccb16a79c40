package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base for a named dock item; label and active changes notify at most one listener, and only when
 * the value really changes.
 */
public abstract class SettingsItem {
    private final String name;
    private String label;
    private boolean active;
    private DockManager owner;
    private DockItemListener listener;

    protected SettingsItem(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        if (Equality.equal(this.label, label))
            return;

        this.label = label;
        if (listener != null)
            listener.onChanged();
    }

    public final boolean isActive() {
        return active;
    }

    protected final void setActive(boolean active) {
        if (this.active == active)
            return;

        this.active = active;
        if (listener != null)
            listener.onVisibilityChanged();
    }

    protected abstract Control createControl(Composite composite);

    protected Control createOptionalControl(Composite composite) {
        return null;
    }

    /**
     * An item can be attached to only one owner, exactly once.
     */
    final void setOwner(DockManager owner) {
        Guard.require(this.owner == null);
        this.owner = owner;
    }

    final void setListener(DockItemListener listener) {
        // Only one listener at a time; clearing needs the same instance that was set.
        Guard.require(this.listener == null);
        this.listener = listener;
    }

    final void clearListener(DockItemListener d) {
        Guard.require(listener == d);
        listener = null;
    }

    public boolean isApplicable() {
        return true;
    }

    protected void onAttached() {

    }

    /**
     * Must not be called before setOwner, because owner would be null.
     */
    public boolean canShow() {
        return owner.focusItem(name);
    }

    protected void disposeControl(Control control) {
        UiUtils.focusFirstMatching(control);
    }
}
