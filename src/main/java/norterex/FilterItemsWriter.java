package norterex;

import java.util.List;

class FilterItemsWriter implements DataListener {
	final FilterPanel panel;

	FilterItemsWriter(final FilterPanel panel) {
		this.panel = panel;
	}

	/**
	 * Marks the menu dirty first, then adds every registered item in insertion order.
	 */
	public void configure(final MenuBuilder builder) {
		builder.refreshDirty();
		for (UiAction item : (List<UiAction>) this.panel.items) {
			builder.addDefault(item);
		}
	}
}
