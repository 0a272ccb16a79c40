package norterex;

/**
 * Told when the layout of the merge view changed: its mode, or which panes are expanded.
 */
public interface LayoutListener {
    /**
     * Carries no details; listeners read the current layout again themselves.
     */
    void notifyChanged();
}
