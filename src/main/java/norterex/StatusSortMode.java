package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How special entries are sorted in the status of a node: the setting that switches the special
 * sort order on.
 */
public final class StatusSortMode {
	/**
	 * The mode of entries that no setting switched to the special order: its setting stays off.
	 */
	public static final StatusSortMode DEFAULT = new StatusSortMode(new EnabledToggleSetting() {
	});

	@NotNull
	private final EnabledToggleSetting settings;

	public StatusSortMode(@NotNull EnabledToggleSetting settings) {
		if (settings == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.settings = settings;
	}

	@NotNull
	public EnabledToggleSetting getSettings() {
		return settings;
	}
}
