package norterex;

/**
 * Reaches the controller through its factory and calls openInitial on viewRefresher.
 */
class NewProjectWindowAction extends UiAction {
    final TaskFactory owner;

    NewProjectWindowAction(TaskFactory owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        // owner.owner is the controller that holds viewRefresher.
        this.owner.owner.viewRefresher.openInitial();
    }
}
