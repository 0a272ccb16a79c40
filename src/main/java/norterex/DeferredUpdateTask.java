package norterex;

/**
 * Runs a reload later with the captured arguments.
 */
class DeferredUpdateTask implements Runnable {
  final Object target;
  final boolean force;
  final boolean notify;
  final ModelRoot owner;

  DeferredUpdateTask(ModelRoot owner, Object target, boolean force, boolean notify) {
    this.owner = owner;
    this.target = target;
    this.force = force;
    this.notify = notify;
  }

  public void run() {
    owner.setRootObject(target, force, notify);
  }
}
