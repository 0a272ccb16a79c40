package norterex;

import java.util.Collection;

class CollectionRefreshListener implements SelectedItemsListener {
	final ChangesViewModel owner;

	CollectionRefreshListener(ChangesViewModel changesViewModel) {
		this.owner = changesViewModel;
	}

	/**
	 * The changed items are checked for null but not used; the full model is rebuilt.
	 */
	public void onChanged(Collection selectedItems) {
		if (selectedItems == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.owner.refresh();
	}
}
