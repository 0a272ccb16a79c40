package norterex;

/**
 * Reaches the controller through its factory and calls openInitial on viewRefresher.
 */
class RefreshTask11 extends UiAction {
    final TaskFactory owner;

    RefreshTask11(TaskFactory owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        this.owner.owner.viewRefresher.openInitial();
    }
}
