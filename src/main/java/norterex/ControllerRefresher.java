package norterex;

/**
 * Forwards list changes to the controller.
 */
class ControllerRefresher implements Listener4 {
    final SelectionController controller;

    ControllerRefresher(SelectionController controller) {
        this.controller = controller;
    }

    public void onChanged() {
        controller.onChanged();
    }
}
