package norterex;

/**
 * Holds which items are checked, whole selections (branches, ref groups) as well as single ref
 * entries, and tells its listeners when that changes.
 */
public interface CheckedItems {

    /**
     * Whether the item is checked, for whole selections and single ref entries alike.
     */
    boolean isSelected(Object item);

    /**
     * Checks or unchecks item; the listeners hear of it only when its state changes.
     */
    void setSelected(Object item, boolean selected);

    /**
     * Registers listener to hear of every change of the checked selections.
     */
    void apply(ValueListener listener);
}
