package norterex;

/**
 * Texts of the Remove command, which removes files from Git control and optionally deletes them.
 */
public final class RemoveStrings {
    private RemoveStrings() {
    }

    public static String getLabel() {
        // The label ends in an ellipsis because the command asks before it acts.
        return DialogStrings.appendEllipsis("Remove");
    }

    public static String getDescription() {
        return "Remove the selected files from Git control, optionally deleting them from the working tree.";
    }

    public static String getToolbarLabel() {
        return "Remove";
    }

    public static String getTitle() {
        return "Remove";
    }

    public static String getConfirmMessage(String path) {
        // The path is inserted as given, without shortening or quoting beyond the quotes shown.
        return "Are you sure to remove '" + path + "' from the working tree?";
    }

    public static String getConfirmDetails() {
        // Shown for a directory outside Git control, which is deleted from disk rather than just
        // removed from control.
        return "The directory is not under Git control, so it will be deleted from disk. This cannot be undone.";
    }

    public static String getRemoveButtonText() {
        return "Remove";
    }

    public static String getDeleteLocalFilesLabel() {
        return "Delete local files";
    }
}
