package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the column dialog for the table of the changes view, where the shown columns and their
 * order are chosen.
 */
public final class ShowOptionsAction extends UiAction {
    private final ChangesViewModel model;
    private final ModelRoot root;

    public ShowOptionsAction(@NotNull ChangesViewModel model, @NotNull ModelRoot root) {
        // These checks turn a null argument into IllegalArgumentException at construction, so
        // execute never meets a null model or root.
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (root == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.model = model;
        this.root = root;
    }

    @Override
    protected void execute() {
        // Each run builds a new dialog from the current table model and context.
        new SortOrderDialog(root.getTableModel(), null, null, model.getContext()).open();
    }
}
