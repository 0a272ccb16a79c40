package norterex;

/**
 * Recomputes one frame's idle level and runs idle tasks, holding the scheduler's lock throughout.
 */
class DeferredUpdate implements Runnable {
    final ParentFrame item;
    final IdleTaskScheduler owner;

    DeferredUpdate(IdleTaskScheduler owner, ParentFrame item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        synchronized (this.owner) {
            // A frame whose shell is already disposed is skipped.
            if (this.item.getShell().isDisposed()) {
                return;
            }

            this.owner.setIdleLevel(this.item, this.owner.idleMonitor.levelFor(this.item));
            this.owner.processIdleTasks();
        }
    }
}
