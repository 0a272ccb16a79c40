package norterex;

class ActionRunnable implements Runnable {
    final UiAction action;
    final RepositoryWindow window;

    ActionRunnable(RepositoryWindow window, UiAction action) {
        this.window = window;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Sets the refreshing icon on the wrapped action; the window field is kept but not used
        // here.
        this.action.setIcon(DialogIcons.getRefreshingIcon());
    }
}
