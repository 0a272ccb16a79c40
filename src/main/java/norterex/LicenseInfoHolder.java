package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A license value read from the settings together with the product it is for, its name and the
 * context that shows messages about it.
 */
public final class LicenseInfoHolder {
	private final String productName;
	@Nullable private final String value;
	private final String name;
	@NotNull private final Context context;

	/**
	 * Only value may be null; nothing here checks the other arguments, so a null context would be
	 * stored as given.
	 */
	public LicenseInfoHolder(String productName, @Nullable String value, String name, @NotNull Context context) {
		this.productName = productName;
		this.value = value;
		this.name = name;
		this.context = context;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * The stored value, or null when none is stored.
	 */
	@Nullable
	public String getValue() {
		return value;
	}

	/**
	 * An empty string counts as no value here, while getValue still returns it unchanged.
	 */
	public boolean hasValue() {
		return value != null && value.length() > 0;
	}

	public String getName() {
		return name;
	}

	@NotNull
	public Context getContext() {
		return context;
	}
}
