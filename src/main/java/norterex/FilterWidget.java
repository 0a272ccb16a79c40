package norterex;

/**
 * The input of a filter panel: the text field with its menu of filter options.
 */
interface FilterWidget {
	void setEnabled(boolean enabled);

	void setState(FilterState state);

	/**
	 * Rebuilds the suggestions after the filter items changed.
	 */
	void refresh();

	/**
	 * The menu item that holds the filter options.
	 */
	UiAction getRootItem();
}
