package norterex;

/**
 * Base for license setup pages. It wraps the license source in a file checker. The null checks run
 * only after the superclass constructor, because super() must come first.
 */
public abstract class SetupPage extends AbstractLicensePage {
    public abstract void notifyEnter();

    protected SetupPage(LicenseState context, LicenseStore licenseSource, EvaluationState defaults, Product product, Context uiContext) {
        super(context, new LicenseFileChecker(licenseSource), defaults, product, uiContext);
        if(context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(licenseSource == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(uiContext == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
    }
}
