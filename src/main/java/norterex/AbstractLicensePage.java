package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the wizards that set up the license: it knows the license state found at start, the file
 * checker that checks and installs a chosen license file, the evaluation state and the product.
 * Whether the program may run is decided by the license check after the wizard, not here.
 */
public abstract class AbstractLicensePage extends Wizard {
    /**
     * All four are final and set once, so the getters return the same objects for the wizard's
     * lifetime.
     */
    private final LicenseState licenseState;
    private final LicenseFileChecker licenseChecker;
    private final EvaluationState evaluation;
    private final Product product;

    protected AbstractLicensePage(@NotNull LicenseState licenseState, @NotNull LicenseFileChecker licenseChecker, @NotNull EvaluationState evaluation,
                                  @NotNull Product product, @NotNull Context context) {
        super(268437616, context);
        this.licenseState = licenseState;
        this.licenseChecker = licenseChecker;
        this.evaluation = evaluation;
        this.product = product;
    }

    /**
     * The state the license check reported before the wizard opened.
     */
    @NotNull
    public LicenseState getLicenseState() {
        // The reference is fixed at construction. Installing a license file through the checker
        // does not replace it.
        return licenseState;
    }

    @NotNull
    public LicenseFileChecker getLicenseChecker() {
        return licenseChecker;
    }

    @NotNull
    public EvaluationState getEvaluation() {
        return evaluation;
    }

    @NotNull
    public Product getProduct() {
        return product;
    }
}
