package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checkable action for one mode value. Since each is checked only when the owner's mode equals its
 * value, one of a true/false pair is checked.
 */
public final class ViewToggleAction extends UiAction implements DiffViewRefreshable {
    //~ Methods ----------------------------------------------------------------------------------------------------------------

    public static UiAction create (DiffView p_owner) {
        return new ViewToggleAction(true, p_owner);
    }

    public static UiAction createOff (DiffView p_owner) {
        return new ViewToggleAction(false, p_owner);
    }

    public void refresh() {
        syncState();
    }

    @Override
    protected void execute() {
        owner.setMode(enabled);
    }

    private ViewToggleAction (boolean p_value, @NotNull DiffView p_owner) {
        super();

        enabled = p_value;
        owner = p_owner;

        setCheckable(true);
        setEnabled(true);

        // Registered so the owner can re-sync the check state, and synced once here for the
        // initial state.
        p_owner.addRefreshable(this);
        syncState();
    }

    /**
     * Makes the action a check item, whose check mark syncState keeps in step with the owner's mode.
     */
    private void setCheckable(boolean checkable) {
        setSelectable(checkable);
    }

    public void syncState() {
        setSelected(owner.getMode() == enabled);
    }

    //~ Instance fields --------------------------------------------------------------------------------------------------------

    private final DiffView owner;
    private final boolean enabled;
}
