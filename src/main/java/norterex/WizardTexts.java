package norterex;

/**
 * Texts of the pages and buttons of the setup wizard.
 */
final class WizardTexts {
    private WizardTexts() {
    }

    public static String getExitButtonText() {
        return "Exit";
    }

    /**
     * The welcome line of the license page, naming the product.
     */
    public static String getWelcomeText(String product) {
        // The product is inserted unchanged into the sentence. A null product appears as the text
        // null.
        return "Welcome to " + product + ". Please read and accept the license agreement to continue.";
    }
}
