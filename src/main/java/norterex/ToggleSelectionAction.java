package norterex;

import java.util.Collection;

/**
 * Selects all selectable items if any is unselected; otherwise deselects them all.
 */
class ToggleSelectionAction extends UiAction {

    //#####
    // Fields
    //#####

    final SelectionActions owner;

    //#####
    // Constructors
    //#####

    ToggleSelectionAction(SelectionActions selectionActions, String title) {
        super(title);
        owner = selectionActions;
    }

    //#####
    // UiAction
    //#####

    @Override
    protected void execute() {
        Collection selectables = owner.getSelectableItems();
        boolean allSelected = owner.allSelected(selectables);
        owner.applySelection(allSelected, selectables);
    }
}
