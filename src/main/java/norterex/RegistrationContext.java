package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the registration of a license needs: the current license state, where licenses are read
 * from and stored, the defaults of the license page, the product and the settings that remember
 * the license info.
 */
public final class RegistrationContext {
	@NotNull
	private final LicenseState licenseState;
	@NotNull
	private final LicenseSource licenseSource;
	@NotNull
	private final LicenseDefaults licenseDefaults;
	@NotNull
	private final Product product;
	@NotNull
	private final PropertyStore settings;

	public RegistrationContext(@NotNull LicenseState licenseState, @NotNull LicenseSource licenseSource, @NotNull LicenseDefaults licenseDefaults,
	                           @NotNull Product product, @NotNull PropertyStore settings) {
		this.licenseState = licenseState;
		this.licenseSource = licenseSource;
		this.licenseDefaults = licenseDefaults;
		this.product = product;
		this.settings = settings;
	}

	/**
	 * A license page for registering, shown in the given context.
	 */
	@NotNull
	public LicensePage createPage(@NotNull Context context) {
		return new LicensePage(licenseState, licenseSource, licenseDefaults, product, settings, context);
	}
}
