package norterex;

/**
 * Texts of the two Rebase menu items and their toolbar buttons.
 */
final class RebaseStrings {
    private RebaseStrings() {
    }

    public static String getRebaseHeadToLabel() {
        // Menu labels open a dialog and end with an ellipsis; the toolbar labels are shorter and
        // have none.
        return DialogStrings.appendEllipsis("Rebase HEAD to");
    }

    public static String getRebaseHeadToDescription() {
        return "Rebases the commits of the current branch onto the selected commit";
    }

    public static String getRebaseHeadToToolbarLabel() {
        return "Rebase";
    }

    public static String getRebaseToHeadLabel() {
        return DialogStrings.appendEllipsis("Rebase to HEAD");
    }

    public static String getRebaseToHeadDescription() {
        return "Rebases the commits of the selected branch onto the current HEAD";
    }

    public static String getRebaseToHeadToolbarLabel() {
        return "Rebase to HEAD";
    }
}
