package norterex;

/**
 * Refreshes the save controller whenever a change flag's model changes.
 */
class ModelChangeForwarder implements ModelChangeListener {
  final MergeSaveController controller;

  ModelChangeForwarder(MergeSaveController controller) {
    this.controller = controller;
  }

  public void onModelChanged() {
    this.controller.update();
  }
}
