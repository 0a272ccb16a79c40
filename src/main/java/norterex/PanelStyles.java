package norterex;

/**
 * The look that a docked panel is created with; the application uses the default look alone.
 */
public final class PanelStyles {
	/**
	 * The single instance. The private constructor keeps any other from being made.
	 */
	private static final PanelStyles DEFAULT = new PanelStyles();

	private PanelStyles() {
	}

	public static PanelStyles getDefault() {
		return DEFAULT;
	}
}
