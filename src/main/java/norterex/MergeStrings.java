package norterex;

/**
 * Texts of the Merge menu item and its toolbar button.
 */
final class MergeStrings {
    private MergeStrings() {
    }

    public static String getLabel() {
        // The menu label gets an ellipsis; the toolbar label does not.
        return DialogStrings.appendEllipsis("Merge");
    }

    public static String getDescription() {
        return "Merges the selected commit or branch into the current branch";
    }

    public static String getToolbarLabel() {
        return "Merge";
    }
}
