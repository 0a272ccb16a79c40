package norterex;

/**
 * Runs whenever the selection of the accelerator table or the stroke in the accelerator field
 * changes: the status names the other rows that already use the stroke. A double click loads the
 * field from the selected row.
 */
class ApplyRunnable implements Runnable {
    final AcceleratorAssignPanel owner;
    final KeyStrokeBinding binding;

    /**
     * The binding is fixed at construction, so every run refreshes the status for the same
     * binding.
     */
    ApplyRunnable(AcceleratorAssignPanel owner, KeyStrokeBinding binding) {
        this.owner = owner;
        this.binding = binding;
    }

    public void run() {
        owner.refreshStatus(binding);
    }
}
