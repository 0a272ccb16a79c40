package norterex;

public final class LicenseJob extends UiAction {

	private final RegistrationContext context;

	private final Context listener;

	public LicenseJob (RegistrationContext context, Context listener) {
		// Null arguments fail here rather than later, when perform shows the page.
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (listener == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void execute () {
		final LicensePage page = context.createPage(listener);
		page.open();
	}

}
