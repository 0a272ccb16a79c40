package norterex;

/**
 * Re-validates the fetch dialog on each table change.
 */
class DialogRefreshListener2 implements RowsChangeListener {

    final FetchBranchesDialog dialog;

    DialogRefreshListener2(FetchBranchesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void rowsChanged() {
        this.dialog.execute();
    }

}
