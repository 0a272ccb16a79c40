package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the registration of a license needs: the current license state, where licenses are read
 * from and stored, the evaluation state, the product and the settings that remember
 * the license info.
 */
public final class RegistrationContext {
	/**
	 * All five parts are handed unchanged to every page this context creates.
	 */
	@NotNull
	private final LicenseState licenseState;
	@NotNull
	private final LicenseStore licenseSource;
	@NotNull
	private final EvaluationState licenseDefaults;
	@NotNull
	private final Product product;
	@NotNull
	private final PropertyStore settings;

	public RegistrationContext(@NotNull LicenseState licenseState, @NotNull LicenseStore licenseSource, @NotNull EvaluationState licenseDefaults,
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
		// Each call builds a new page; all pages share this context's license state, store and
		// settings.
		return new LicensePage(licenseState, licenseSource, licenseDefaults, product, settings, context);
	}
}
