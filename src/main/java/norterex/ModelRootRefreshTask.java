package norterex;

/**
 * Reloads the owner's local branch with force set to true.
 */
class ModelRootRefreshTask implements Runnable {
  final ModelRoot owner;

  ModelRootRefreshTask(ModelRoot owner) {
    this.owner = owner;
  }

  public void run() {
    // Reloads the object selected now, keeping the owner's autoExpand setting.
    owner.setRootObject(owner.getSelectedObject(), true, owner.autoExpand);
  }
}
