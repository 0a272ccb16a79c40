package norterex;

/**
 * Texts of the setup wizard shown on the first start.
 */
final class SetupTexts {
    private SetupTexts() {
    }

    public static String getTitle() {
        // The same fixed text on every call.
        return "NorteRex Setup";
    }
}
