package norterex;

/**
 * Moves the caret of a compare view to the next or the previous difference; enabled while there is
 * one in that direction.
 */
public class DiffNavigationAction extends ReviewToggleAdapter {

    /**
     * p_next true moves to the next difference, false to the previous one.
     */
    public DiffNavigationAction (DiffPanel p_panel, boolean p_next) {
        // ReviewToggleAdapter moves back for true.
        super(p_panel, !p_next);
    }
}
