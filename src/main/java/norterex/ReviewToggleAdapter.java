package norterex;

/**
 * With true it moves to the previous item, with false to the next. The window must be a Navigator
 * or the cast throws.
 */
public class ReviewToggleAdapter extends AbstractSelectionAction {
    //~ Constructors -----------------------------------------------------------------------------------------------------------

    public ReviewToggleAdapter (DiffActions p_owner, boolean p_value) {
        super(p_owner);
        
        value = p_value;
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------

    @Override
    protected boolean isEnabledFor (EditorView p_window) {
        // Enablement checks the same direction that perform moves in.
        return value ? ((Navigator)p_window).canSelectPrevious() : ((Navigator)p_window).canSelectNext();
    }

    @Override
    protected void perform (EditorView p_window) {
        if (value) {
            ((Navigator)p_window).selectPrevious();
        } else {
            ((Navigator)p_window).selectNext();
        }
    }

    //~ Instance fields --------------------------------------------------------------------------------------------------------

    private final boolean value;
}
