package norterex;

/**
 * Runs the label refresh on the display thread.
 */
class LabelRefreshRunnable implements Runnable {
    final DeferredLabel owner;

    LabelRefreshRunnable(DeferredLabel owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.refreshText();
    }
}
