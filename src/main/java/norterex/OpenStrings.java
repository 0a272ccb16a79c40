package norterex;

/**
 * Texts of the Open command, which opens the selected files with their associated application.
 */
public final class OpenStrings {
    /**
     * Only static texts; never instantiated.
     */
    private OpenStrings() {
    }

    public static String getLabel() {
        return "Open";
    }

    public static String getDescription() {
        return "Open the selected files with the associated application.";
    }
}
