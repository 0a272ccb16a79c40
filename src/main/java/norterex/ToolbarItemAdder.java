package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Command that inserts a fixed or stretching separator into the toolbar list.
 */
class ToolbarItemAdder extends SelectionFilter
{
	final boolean stretching;

	/**
	 * Despite the name, this is the controller that holds the editable list and its table.
	 */
	final SelectionController model;

	final ToolbarPanel owner;


	ToolbarItemAdder(ToolbarPanel owner,
	    TableSelectionModel selectionModel, boolean stretching, SelectionController model)
	{
		super(selectionModel);

		this.owner = owner;
		this.stretching = stretching;

		this.model = model;
	}


	/**
	 * Returns true if the base check passes and fewer than two items are selected.
	 */
	@Override
	protected boolean isSelected(TableSelectionModel model)
	{
		if (model == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		if (super.isSelected(model) == false)
			return false;

		int count = model.getCount();

		// Enabled only with none or one item selected, so the insert position is clear.
		if (count >= 2)
			return false;

		return true;
	}


	protected void insertItem(TableSelectionModel model)
	{
		if (model == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		int where = model.getSelectedIndex();
		ToolbarEntry separator = owner.createSeparator(stretching);

		ObservableList list = this.model.getCurrent();

		// Inserts at the selected row, pushing it down, or appends when nothing is selected.
		if (where >= 0)
			list.add(where, separator);
		else
			list.add(separator);

		// update table after model change
		{
			ColumnTable table = this.model.getListView();

			// Selects and reveals only the new separator so the user sees where it went.
			Set select = Collections.singleton(separator);

			table.updateSelection(select);
			table.ensureVisible(select);
		}
	}


	@Override
	protected void perform(Object model)
	{
		insertItem((TableSelectionModel)model);
	}


	@Override
	protected boolean isApplicable(Object model)
	{
		return isSelected((TableSelectionModel)model);
	}
}
