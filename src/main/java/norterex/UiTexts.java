package norterex;

/**
 * Texts of the User Interface preference page.
 */
final class UiTexts {
    private UiTexts() {
    }

    public static String getLimitLabel() {
        return "Recent repositories";
    }

    /**
     * Goes with getLimitLabel and says what the remembered limit counts.
     */
    public static String getLimitHint() {
        return "(Number of recently opened repositories to remember)";
    }
}
