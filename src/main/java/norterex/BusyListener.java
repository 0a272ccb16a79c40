package norterex;

/**
 * Shows and hides the wait indication of a window while it is busy.
 */
interface BusyListener {
    /**
     * Shows the wait indication; onHideWait takes it away again.
     */
    void onShowWait();

    void onHideWait();
}
