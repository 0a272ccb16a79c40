package norterex;

/**
 * Fixed English texts of the license setup pages.
 */
final class LicenseTexts {
    public static String getExitButtonText() {
        return "Exit";
    }

    /**
     * The greeting above the license agreement, telling whether the evaluation period is still
     * running or a license is needed to continue.
     */
    public static String getWelcomeMessage(LicenseState state, String productName) {
        // LicenseChecker reports a running evaluation as demoExpired and an ended one as demoRunning.
        if (state == LicenseState.demoExpired) {
            return "Welcome to " + productName + ". Please read the license agreement and accept it to continue the evaluation.";
        }
        // A plain expired license gets the same text as an ended evaluation.
        if (state == LicenseState.demoRunning || state == LicenseState.expired) {
            return "The evaluation period of " + productName + " has ended. Please read the license agreement and specify a license file to continue.";
        }
        // Every other state, null included, gets the general greeting.
        return "Welcome to " + productName + ". Please read the license agreement and accept it to continue.";
    }
}
