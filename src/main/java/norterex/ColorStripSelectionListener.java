package norterex;

/**
 * Notified with the item clicked in a color strip.
 */
public interface ColorStripSelectionListener {
    void onItemSelected(Object obj);
}
