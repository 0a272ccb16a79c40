package norterex;

class DeferredTaskRunner implements Runnable {
    final DeferredTask owner;

    DeferredTaskRunner(DeferredTask owner) {
        this.owner = owner;
    }

    public void run() {
        // Only the most recently scheduled runner may run; cancel or a later schedule makes this
        // one stale.
        if (owner.pending != this) // check whether canceled
            return;
        // Cleared before running, so the task may call schedule or cancel itself.
        owner.pending = null;

        // A repeating task is scheduled again only after run returns; an exception from the task
        // ends the repetition.
        owner.task.run();
        if (owner.repeating)
            owner.schedule();
    }
}
