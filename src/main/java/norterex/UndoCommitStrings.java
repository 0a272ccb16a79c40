package norterex;

/**
 * Menu texts of the action that undoes the last commit.
 */
public final class UndoCommitStrings {
    private UndoCommitStrings() {
    }

    public static String getLabel() {
        // The ellipsis marks that the command asks for confirmation before it acts.
        return DialogStrings.appendEllipsis("Undo Last Commit");
    }

    public static String getDescription() {
        return "Undo the last commit, keeping its changes and its message for the next commit.";
    }
}
