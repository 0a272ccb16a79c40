package norterex;

final class ProjectStateToggle implements StateToggle {
	private final StateSwitch state;
	public static final Object LABEL;

	static {
		LABEL = "Project State";
	}

	/**
	 * The only way to create a toggle; it is added straight to the cache.
	 */
	public static void register(TrackingStateCache cache, StateSwitch state) {
		cache.add(new ProjectStateToggle(state));
	}

	private ProjectStateToggle(StateSwitch state) {
		this.state = state;
	}

	public void enable() {
		// Both directions use the same label, so enable and disable act on one switch entry.
		this.state.set(true, ProjectStateToggle.LABEL);
	}

	public void disable() {
		this.state.set(false, ProjectStateToggle.LABEL);
	}
}
