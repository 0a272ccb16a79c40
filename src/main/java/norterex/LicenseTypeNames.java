package norterex;

/**
 * The names and descriptions of the license types that the license pages offer.
 */
public interface LicenseTypeNames {
    /**
     * The names and descriptions come in pairs, one pair per license type; the last method gives
     * the prompt for choosing one.
     */
    String getFreeEvaluationName();

    String getTrialDescription();

    String getRegisteredSupportName();

    String getPurchasedDescription();

    String getNonCommercialName();

    String getNonCommercialDescription();

    String getProjectTypePrompt();
}
