package norterex;

/**
 * Texts of the Revert menu item and its toolbar button.
 */
final class RevertStrings {
    private RevertStrings() {
    }

    public static String getLabel() {
        // Only the menu label gets the ellipsis; getToolbarLabel returns the bare word.
        return DialogStrings.appendEllipsis("Revert");
    }

    public static String getDescription() {
        return "Creates a commit that reverts the changes of the selected commit";
    }

    public static String getToolbarLabel() {
        return "Revert";
    }
}
