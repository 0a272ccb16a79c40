package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Combo of the remotes of a repository, each shown as "name (url)".
 */
final class RemoteChooser extends TreeModel
{
	RemoteChooser(String label, @NotNull Composite parent)
	{
		super(label, parent);
	}

	@NotNull
	@Override
	protected String toLabel(Object item)
	{
		// Checked in this order, so an item of more than one of these types gets the first
		// matching label; null shows "null".
		if (item instanceof RemoteUrlEntry)
		{
			return ((RemoteUrlEntry) item).getDisplayName();
		}
		if (item instanceof RemoteRepository)
		{
			return ((RemoteRepository) item).getDisplayText();
		}
		if (item instanceof RemoteItem)
		{
			return item.toString();
		}
		return String.valueOf(item);
	}
}
