package norterex;

class NoopStartupTask extends UiAction {
    final RepositoryWindow window;

    NoopStartupTask(RepositoryWindow window) {
        super();
        this.window = window;
    }

    /**
     * Does nothing on init, so this task only holds the window.
     */
    @Override // norterex.UiAction
    protected void onInit() {
    }
}
