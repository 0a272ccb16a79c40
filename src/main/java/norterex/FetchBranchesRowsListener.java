package norterex;

/**
 * Re-validates the fetch dialog on each table change.
 */
class FetchBranchesRowsListener implements RowsChangeListener {

    final FetchBranchesDialog dialog;

    FetchBranchesRowsListener(FetchBranchesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void rowsChanged() {
        // Any row change runs the dialog's validation again.
        this.dialog.execute();
    }

}
