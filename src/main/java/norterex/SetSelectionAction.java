package norterex;

/**
 * Sets every item from getAllItems to the fixed selection state.
 */
class SetSelectionAction extends Action3 {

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
    // Action3
    //#####

    @Override
    protected void execute() {
        owner.applySelection(selected, owner.getAllItems());
    }
}
