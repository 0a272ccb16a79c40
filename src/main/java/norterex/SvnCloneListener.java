package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu switch that offers Subversion as a source in the clone wizards. Cloning from Subversion
 * goes through Git, so the wizards offer it beside Git only while this switch is on. The switch
 * holds for every window.
 */
final class SvnCloneListener extends UiAction {
    /**
     * Whether the clone wizards offer Subversion; read each time a wizard opens.
     */
    static volatile boolean svnCloneAllowed = true;

    /**
     * Only the shared flag sets the initial check state; the arguments are not kept.
     */
    SvnCloneListener(PanelContext owner, @NotNull ChangesViewModel repo, CloneResultHandler cloneHandler) {
        setLabel("Allow Cloning from SVN");
        setSelectable(true);
        setSelected(svnCloneAllowed);
    }

    @Override
    protected void refreshState() {
        // Re-reads the shared flag, so the items in other windows follow a change made in one
        // window.
        setSelected(svnCloneAllowed);
    }

    @Override
    protected void execute() {
        // The menu item has already copied its check state into the action.
        svnCloneAllowed = isChecked();
    }
}
