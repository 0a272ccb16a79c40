package norterex;

/**
 * Texts of the Mark Resolved command, which marks conflicting files as resolved without changing
 * their content.
 */
public final class MarkResolvedStrings {
    private MarkResolvedStrings() {
    }

    public static String getLabel() {
        return "Mark Resolved";
    }

    public static String getDescription() {
        // The text promises that the content is kept, so it must change if the command ever
        // changes the files.
        return "Mark the selected conflicting files as resolved, keeping their current content.";
    }
}
