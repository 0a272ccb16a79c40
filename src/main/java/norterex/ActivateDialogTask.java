package norterex;

class ActivateDialogTask implements Runnable {
    final PageHandle dialog;

    ActivateDialogTask(final PageHandle dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Runs later, and the dialog may have been closed by then.
        if (this.dialog.shell.isDisposed()) {
            return;
        }

        this.dialog.shell.forceActive();
        this.dialog.shell.setActive();
    }
}
