package norterex;

/**
 * Holds which selections (branches, ref groups) are checked, and tells its listeners when that
 * changes.
 */
public interface SelectionListener3 {

    boolean isSelected(SelectionModel3 selection);

    /**
     * Checks or unchecks selection; the listeners hear of it only when its state changes.
     */
    void setSelected(SelectionModel3 selection, boolean selected);

    /**
     * Registers listener to hear of every change of the checked selections.
     */
    void apply(ValueListener listener);
}
