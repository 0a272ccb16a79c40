package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base for actions that move the selected rows within a list and keep them selected.
 */
abstract class ListReorderAction extends SelectionFilter {
    private final ColumnTable model;
    private boolean applying;

    protected ListReorderAction(@NotNull TableSelectionModel selection, @NotNull ColumnTable model) {
        super(selection);
        this.model = model;
    }

    protected abstract boolean isReorderable(@NotNull List removed, @NotNull ColumnTable model);

    protected abstract void reorderItems(@NotNull List removed);

    @Override
    protected final boolean isSelected(@NotNull TableSelectionModel selection) {
        // While applying, selection changes from the reorder must not disable the action midway.
        if (!super.isSelected(selection))
            return false;

        // keep enabled while the reorder is being applied
        if (applying)
            return true;

        List items = selection.getItemsView();
        if (items.isEmpty())
            return false;

        return isReorderable(items, model);
    }

    @Override
    protected final void perform(Object target) {
        perform((TableSelectionModel) target);
    }

    protected final void perform(@NotNull TableSelectionModel selection) {
        // Copied because reordering changes the selection view being iterated.
        List removed = new ArrayList(selection.getItemsView());

        applying = true;
        try {
            reorderItems(removed);

            model.setSelection(removed);
        } finally {
            applying = false;
        }

        updateEnabledState();
    }
}
