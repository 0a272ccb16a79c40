package norterex;

/**
 * Stateless singleton holding the license type names and descriptions.
 */
final class LicenseTypes implements LicenseTypeNames {
    public static final LicenseTypeNames INSTANCE = new LicenseTypes();

    private LicenseTypes() {
    }

    public String getFreeEvaluationName() {
        return "Free NorteRex/Hg evaluation for commercial use";
    }

    public String getTrialDescription() {
        return "You may try NorteRex/Hg free of charge for 30 days.";
    }

    public String getRegisteredSupportName() {
        return "Registered user, commercial use (support)";
    }

    public String getPurchasedDescription() {
        return "You have purchased a NorteRex/Hg license and are eligible to use NorteRex/Hg for both commercial and non-commercial purposes.";
    }

    public String getNonCommercialName() {
        return "Non-commercial use only (all features, but no support)";
    }

    public String getNonCommercialDescription() {
        return "You confirm that you will use NorteRex/Hg solely for non-commercial purposes.";
    }

    public String getProjectTypePrompt() {
        return "Choose for what types of projects you will use NorteRex/Hg.";
    }
}
