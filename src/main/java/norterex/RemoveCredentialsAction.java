package norterex;

/**
 * Removes the single selected credential and then refreshes the table.
 */
class RemoveCredentialsAction extends SelectionFilter {
    final AuthenticationPage owner;

    RemoveCredentialsAction(AuthenticationPage outer,  TableSelectionModel sel) {
        super(sel);
        this.owner = outer;
    }

    @Override
    protected boolean isSelected(TableSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Enabled only when exactly one item is selected; multiple selections give no only item.
        return super.isSelected(model) && model.getOnlyItem() != null;
    }

    @Override
    protected void perform(Object target) {
        TableSelectionModel model = (TableSelectionModel) target;
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        ((CredentialEntry) Guard.requireNonNull(model.getOnlyItem())).remove();
        // Refreshes the table so the removed entry disappears.
        this.owner.refreshTable();
    }
}
