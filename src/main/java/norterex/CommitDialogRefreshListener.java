package norterex;

/**
 * Keeps the dialog's selection and OK state in step with table changes.
 */
class CommitDialogRefreshListener implements TableChangeListener, RefreshListener {
    final CommitChooserDialog dialog;

    CommitDialogRefreshListener(CommitChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void onChanged() {
        this.dialog.updateSelection();
    }

    public void changed() {
        onChanged();
    }

    public void onRefresh() {
        onChanged();
    }
}
