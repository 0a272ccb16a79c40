package norterex;

/**
 * Notified with the item clicked in a color strip.
 */
public interface ItemSelectionListener2 {
    void onItemSelected(Object obj);
}
