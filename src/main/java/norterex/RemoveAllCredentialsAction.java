package norterex;

/**
 * Clears all stored credentials after the user confirms.
 */
class RemoveAllCredentialsAction extends UiAction {
    final AuthenticationPage owner;

    RemoveAllCredentialsAction(AuthenticationPage outer) {
        this.owner = outer;
    }

    @Override
    protected void execute() {
        // A cancelled confirmation leaves the store unchanged.
        if (!ConflictChecker.confirm("Remove All", "Are you sure to remove all known credentials?", "You will have to re-enter all authentication details.", "Remove All", false, this.owner.parent)) {
            return;
        }
        this.owner.credentialsStore.clear();
        this.owner.refreshTable();
    }
}
