package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Check state of columns, kept in insertion order. Columns read from settings that the model does
 * not know are held apart in unknownStates, keyed by id.
 */
public final class SelectionModel {
	private final Map states = new LinkedHashMap();
	private final Map unknownStates = new LinkedHashMap();

	public void addItem(final ColumnSpec item, final boolean checked) {
		assert item != null;

		// Initial and checked both start as the given flag; no width yet.
		this.states.put(item, new ItemState(checked, checked, null));
	}

	/**
	 * Reads item selection properties.
	 *
	 * @param source settings source
	 */
	public void syncWith(final ColumnSettings source) {
		assert source != null;

		// Unknown ids from an earlier sync are dropped; only the current source counts.
		this.unknownStates.clear();

		// Matched by title. If two columns share a title, the later one replaces the earlier and
		// drops out of the synced model.
		final Map columnsById = new LinkedHashMap();

		for (final Iterator it = this.states.keySet().iterator(); it.hasNext();) {
			final ColumnSpec item = (ColumnSpec) it.next();
			columnsById.put(item.getTitle(), item);
		}

		final Map values = new LinkedHashMap();

		for (final Iterator it = source.getColumnNames().iterator(); it.hasNext();) {
			final String name = (String) it.next();

			final ColumnSpec info = (ColumnSpec) columnsById.remove(name);
			final boolean missing = info == null;

			// Unknown ids are treated as initially checked.
			final boolean oldChecked =
				missing || ((ItemState) this.states.get(info)).initial;

			final boolean checked = source.isVisibleColumn(name);

			final Integer value = source.getColumnWidth(name);

			final ItemState state = new ItemState(oldChecked, checked, value);

			if (missing) {
				this.unknownStates.put(name, state);
			} else {
				values.put(info, state);
			}
		}

		// Columns the source does not mention keep their previous state and go after those it
		// lists.
		for (final Iterator it = columnsById.keySet().iterator(); it.hasNext();) {
			final String name = (String) it.next();

			final ColumnSpec columnSpec = (ColumnSpec) columnsById.get(name);
			values.put(columnSpec, this.states.get(columnSpec));
		}

		// The new order follows the source's column ids first, so syncing reorders the model.
		this.states.clear();
		this.states.putAll(values);
	}

	/**
	 * Returns the list of items in the model. The list is sorted in the order
	 * the items were added to the model.
	 *
	 * @return item list
	 */
	public Collection getItems() {
		final Collection result = Collections.unmodifiableCollection(
			this.states.keySet()
		);
		assert result != null;

		return result;
	}

	/**
	 * Returns the list of items that are checked in the model. The list is
	 * sorted in the order the items were added to the model.
	 *
	 * @return item list
	 */
	public List getSelectedItems() {
		final List result = new ArrayList();

		for (final Iterator it = this.states.keySet().iterator(); it.hasNext();) {
			final ColumnSpec columnSpec = (ColumnSpec) it.next();

			final ItemState state = (ItemState) this.states.get(columnSpec);
			if (state.isChecked()) {
				result.add(columnSpec);
			}
		}

		// When nothing is checked, every state is reset to its initial flag so the caller never
		// gets an empty selection unless no item was initially checked.
		if (result.isEmpty()) {
			// Revert to the initial state
			for (final Iterator it = this.states.keySet().iterator(); it.hasNext();) {
				final ColumnSpec columnSpec = (ColumnSpec) it.next();

				final ItemState state = (ItemState) this.states.get(columnSpec);
				state.checked = state.initial;
				if (state.checked) {
					result.add(columnSpec);
				}
			}
		}

		assert result != null;
		return result;
	}

	/**
	 * Initializes the selection information from a list of items that must be in
	 * the model.
	 *
	 * @param items list of items to check
	 */
	public void setSelected(final List items) {
		assert items != null;

		// Given items come first, in list order, and are checked. Items not in the model and
		// duplicates are skipped because of the remove. All others follow, unchecked.
		final Map values = new LinkedHashMap();

		for (final Iterator it = items.iterator(); it.hasNext();) {
			final ColumnSpec info = (ColumnSpec) it.next();

			final ItemState state = (ItemState) this.states.remove(info);
			if (state == null) {
				continue;
			}

			state.checked = true;

			values.put(info, state);
		}

		for (final Iterator it = this.states.keySet().iterator(); it.hasNext();) {
			final ColumnSpec columnSpec = (ColumnSpec) it.next();

			final ItemState state = (ItemState) this.states.get(columnSpec);
			state.checked = false;

			values.put(columnSpec, state);
		}

		this.states.clear();
		this.states.putAll(values);
	}

	public int size() {
		return this.states.size();
	}

	public int countChecked() {
		int result = 0;

		for (final Iterator it = this.states.values().iterator(); it.hasNext();) {
			final ItemState state = (ItemState) it.next();
			if (state.isChecked()) {
				++result;
			}
		}

		return result;
	}

	public int countUnchecked() {
		final int checked = countChecked();
		final int total = this.states.size();

		return total - checked;
	}

	/**
	 * Returns the model for a given item.
	 *
	 * @param item item whose model must be returned
	 * @return item model object
	 */
	public ItemState getState(final ColumnSpec item) {
		assert item != null;

		final ItemState result = (ItemState) this.states.get(item);
		assert result != null;

		return result;
	}

	/**
	 * Returns column information for the columns that have a value.
	 *
	 * @return column information list
	 */
	public List toColumnInfos() {
		final List result = new ArrayList(this.states.size());

		for (final Iterator it = this.states.keySet().iterator(); it.hasNext();) {
			final ColumnSpec columnSpec = (ColumnSpec) it.next();

			final ItemState state = (ItemState) this.states.get(columnSpec);
			// Columns without a width are left out, so the result can be shorter than size().
			if (state.value != null) {
				result.add(new ColumnState(columnSpec.getTitle(), state.value.intValue()));
			}
		}

		assert result != null;
		return result;
	}
}
