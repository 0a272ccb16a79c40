package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The registration of this NorteRex installation: the license files of the workspace, the
 * product properties, and the frame manager whose windows show registration messages.
 */
final class NorteRexHgRegistration extends Registration {
    @NotNull
    private final MergeSettings settings;
    @NotNull
    private final PropertyStore properties;
    @NotNull
    private final AppWindow frameManager;
    @NotNull
    private final LicenseFileStore licenseStore;

    NorteRexHgRegistration(@NotNull MergeSettings settings, @NotNull PropertyStore properties, @NotNull AppWindow frameManager, @NotNull LicenseFileStore licenseStore) {
        this.settings = settings;
        this.properties = properties;
        this.frameManager = frameManager;
        this.licenseStore = licenseStore;
    }

    /**
     * What Help > Register... shows the license pages with: the license state of the key, checked
     * as at the start; a license file chosen on the pages must pass the same check.
     */
    @NotNull
    RegistrationContext createContext(@NotNull LicenseKey key) {
        // Built for the running version at each call, so the state in the context is checked
        // against the current product.
        Product product = ProductInfo.getInstance().toProduct(ProductVersion.current());
        LicenseManager licenses = new LicenseManager(licenseStore, product);
        // The manager that produced the state goes into the context too, so a file chosen on the
        // pages faces the same check.
        return new RegistrationContext(licenses.check(key), licenses, key.getEvaluationState(), product, properties);
    }
}
