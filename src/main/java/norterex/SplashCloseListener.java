package norterex;

final class SplashCloseListener implements Completable {

    /**
     * Unregisters itself first so it fires only once.
     */
    public void onChange() {
        this.tracker.removeListener(this);
        SplashScreen.hide();
    }

    SplashCloseListener(ConflictTracker tracker) {
        this.tracker = tracker;
    }

    final ConflictTracker tracker;
}
