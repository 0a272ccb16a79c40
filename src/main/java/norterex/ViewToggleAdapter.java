package norterex;

/**
 * Enabled only while the owner is already in the expected mode; performing it toggles that mode.
 */
public class ViewToggleAdapter extends AbstractSelectionAction {
    //~ Constructors -----------------------------------------------------------------------------------------------------------

    public ViewToggleAdapter (DiffView p_owner, boolean p_value) {
        super(p_owner);

        owner = p_owner;
        expected = p_value;
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------

    @Override
    protected boolean isEnabledFor(EditorView p_window) {
        return owner.isMode(expected);
    }

    @Override
    protected void perform (EditorView p_window) {
        owner.toggleMode(expected);
    }

    //~ Instance fields --------------------------------------------------------------------------------------------------------

    private final boolean expected;
    private final DiffView owner;
}
