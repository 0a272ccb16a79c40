package norterex;

/** Timer task that hides the window and finishes. */
class HideTask implements Runnable {
    /**
     * Hides whatever tip is current when the timer fires, which may be newer than the one it was
     * scheduled for.
     */
    final HoverTracker tracker;

    HideTask(HoverTracker tracker) {
        this.tracker = tracker;
    }

    public void run() {
        tracker.tip.hide();
    }
}
