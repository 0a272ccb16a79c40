package norterex;

/**
 * Re-validates the fetch dialog on each table change.
 */
class DialogRefreshListener2 implements ChangeListener4 {

    final FetchBranchesDialog dialog;

    DialogRefreshListener2(FetchBranchesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRefresh() {
        this.dialog.execute();
    }

}
