package norterex;

/**
 * Sets every item from getAllItems to the fixed selection state.
 */
class SetSelectionAction extends UiAction {

    //#####
    // Fields
    //#####

    final boolean selected;
    final SelectionActions owner;

    //#####
    // Constructors
    //#####

    SetSelectionAction(SelectionActions selectionActions, String title, boolean selected) {
        super(title);
        owner = selectionActions;
        this.selected = selected;
    }

    //#####
    // UiAction
    //#####

    @Override
    protected void execute() {
        owner.applySelection(selected, owner.getAllItems());
    }
}
