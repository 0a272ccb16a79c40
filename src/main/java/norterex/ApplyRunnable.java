package norterex;

/**
 * Runs whenever the selection of the accelerator table changes: the accelerator field follows the
 * selected rows.
 */
class ApplyRunnable implements Runnable {
    final AcceleratorAssignPanel owner;
    final KeyStrokeBinding binding;

    ApplyRunnable(AcceleratorAssignPanel owner, KeyStrokeBinding binding) {
        this.owner = owner;
        this.binding = binding;
    }

    public void run() {
        owner.updateFieldState();
    }
}
