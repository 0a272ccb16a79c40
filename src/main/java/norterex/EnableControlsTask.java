package norterex;

/**
 * Re-enables the choice page's controls once the locator finishes.
 */
class EnableControlsTask implements Runnable {
    final GitLocator owner;

    EnableControlsTask(GitLocator locator) {
        this.owner = locator;
    }

    public void run() {
        this.owner.callback.setControlsEnabled(true);
    }
}
