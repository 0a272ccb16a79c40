package norterex;

/**
 * Reloads the owner's local branch with force set to true.
 */
class RefreshTask3 implements Runnable {
  final ModelRoot owner;

  RefreshTask3(ModelRoot owner) {
    this.owner = owner;
  }

  public void run() {
    owner.setRootObject(owner.getSelectedObject(), true, owner.autoExpand);
  }
}
