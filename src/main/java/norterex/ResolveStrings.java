package norterex;

/**
 * Texts of the Resolve command, which marks conflicting files as resolved.
 */
public final class ResolveStrings {
    private ResolveStrings() {
    }

    public static String getLabel() {
        // The menu label adds an ellipsis; the toolbar label stays the plain word.
        return DialogStrings.appendEllipsis(getToolbarLabel());
    }

    public static String getDescription() {
        return "Resolve conflicts of the selected files, taking one side or marking them as resolved.";
    }

    /**
     * Also the base of the ellipsis label above.
     */
    public static String getToolbarLabel() {
        return "Resolve";
    }
}
