package norterex;

/**
 * Told when an item of a tab folder is about to close, where clearing the event's doit vetoes the
 * close, and when it has closed.
 */
interface DockCloseListenerApi {
    void onBeforeClose(ItemEvent event);

    /**
     * Follows onBeforeClose once the item is gone.
     */
    void onClosed(ItemEvent event);
}
