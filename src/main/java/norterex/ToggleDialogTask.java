package norterex;

/**
 * Deferred task that applies a modified flag to its dialog when run.
 */
class ToggleDialogTask implements Runnable {

    final boolean enabled;
    final ConflictSolverDialog owner;

    ToggleDialogTask(ConflictSolverDialog owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Queued: closing the window clears the flag too, and then runs after the shell is gone.
        if (!this.owner.isDisposed()) {
            this.owner.setModified(this.enabled);
        }
    }
}
