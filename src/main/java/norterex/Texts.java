package norterex;

/**
 * Texts of the Open Conflicts command and of the progress of the log.
 */
final class Texts {
    private Texts() {
    }

    /**
     * The text to show for the given English text; there is only the English text.
     */
    public static String get(String text) {
        // The argument comes back unchanged, so the English text a caller passes in is exactly
        // what is shown.
        return text;
    }

    public static String title() {
        return "Open";
    }

    public static String noStarterMessage() {
        return "No command is configured to open directories.";
    }

    public static String noStarterDetail() {
        return "Please configure the directory command in the preferences (External Tools).";
    }
}
