package norterex;

class NoopStartupTask extends Action3 {
    final RepositoryWindow window;

    NoopStartupTask(RepositoryWindow window) {
        super();
        this.window = window;
    }

    /**
     * Does nothing on init, so this task only holds the window.
     */
    @Override // norterex.Action3
    protected void onInit() {
    }
}
