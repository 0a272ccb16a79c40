package norterex;

/**
 * Setup page for the license steps. Pressing Enter finishes the page instead of advancing it.
 */
public final class LicensePage extends SetupPage {
    private final PropertyStore licenseInfo;
    private final LicenseState context;

    public LicensePage(LicenseState context, LicenseStore licenseSource, EvaluationState licenseDefaults, Product product, PropertyStore settings, Context uiContext) {
        super(context, licenseSource, licenseDefaults, product, uiContext);
        if(context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(licenseSource == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(licenseDefaults == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(product == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if(settings == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if(uiContext == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else {
            this.licenseInfo = settings;
            this.context = context;
            this.setTitle(SetupStrings.getLicenseTitle());
            this.getNavigation().getExitButton().setText(LicenseTexts.getExitButtonText());
        }
    }

    protected void buildPages() {
        // Pages register themselves with this page on construction, so their creation order is the
        // page order.
        new LicenseAgreementPage(this, "/norterex/license.html", LicenseTexts.getWelcomeMessage(this.context, "NorteRex/Hg"));
        int i = 500;
        new SetupFinishAction("License File", this, this.getContext(), 500, LicenseTypes.INSTANCE, this.licenseInfo);
        new SetupDonePage(500, this);
    }

    /**
     * Enter finishes the whole setup immediately.
     */
    public void notifyEnter() {
        this.finish();
    }
}
