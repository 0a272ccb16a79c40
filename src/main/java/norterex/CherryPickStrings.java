package norterex;

/**
 * Texts of the Cherry-Pick menu item and its toolbar button.
 */
final class CherryPickStrings {
    private CherryPickStrings() {
    }

    public static String getLabel() {
        // The menu label carries an ellipsis; the toolbar label below does not.
        return DialogStrings.appendEllipsis("Cherry-Pick");
    }

    public static String getDescription() {
        return "Applies the changes of the selected commits to the working tree";
    }

    public static String getToolbarLabel() {
        return "Cherry-Pick";
    }
}
