package norterex;

/**
 * Fills the tool bar with items after the old ones are removed.
 */
public interface ToolBarPopulator {
    /**
     * Called on an emptied tool bar, so every item has to be added anew.
     */
    void populate();
}
