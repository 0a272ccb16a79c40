package norterex;

/**
 * Texts of the Ignore command, which adds the selected files to an ignore file.
 */
public final class IgnoreStrings {
    private IgnoreStrings() {
    }

    public static String getLabel() {
        // The menu label is the toolbar label with an ellipsis appended; the toolbar keeps the
        // bare word.
        return DialogStrings.appendEllipsis(getToolbarLabel());
    }

    public static String getDescription() {
        return "Add the selected files to an ignore file, so they are no longer shown as untracked.";
    }

    public static String getToolbarLabel() {
        return "Ignore";
    }
}
