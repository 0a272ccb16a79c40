package norterex;

/**
 * Forwards list changes to the controller.
 */
class ControllerRefresher implements ObservableListListener {
    final SelectionController controller;

    ControllerRefresher(SelectionController controller) {
        this.controller = controller;
    }

    public void onChanged() {
        controller.onChanged();
    }
}
