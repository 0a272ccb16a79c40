package norterex;

public class FilterItem extends UiAction {
	private final String key;
	private final FilterState state;
	private final FilterPanel panel;

	/**
	 * Registers the default before reading, so the check mark reflects a stored value when one
	 * exists, otherwise the default.
	 */
	public FilterItem(String label, String key, boolean defaultValue,
			final FilterState state, final FilterPanel panel) {
		this.setLabel(label);
		this.key = key;
		this.state = state;
		this.panel = panel;
		state.setDefault(key, defaultValue);
		setEnabled(true);
		this.setChecked(state.isEnabled(key));
	}

	@Override
	protected void execute() {
		// Writes the new check state back and refreshes the panel so the filter applies
		// immediately.
		final boolean checked = this.isChecked();
		state.setState(key, checked);
		this.panel.refresh();
	}
}
