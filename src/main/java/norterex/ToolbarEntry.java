package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * One row of the toolbar editor: a button when action is set, otherwise a separator.
 */
final class ToolbarEntry
{
	final ActionId action;
	final Image image;
	final String text;
	private final String tooltip;
	final boolean stretching;


	ToolbarEntry(ActionId action, Image image, String text, String tooltip, boolean stretching)
	{
		this.action = action;
		this.image = image;
		this.text = text;
		this.tooltip = tooltip;
		this.stretching = stretching;
	}


	public boolean isSeparator()
	{
		return action == null;
	}

	
	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		else if (other == null || getClass() != other.getClass())
			return false;

		ToolbarEntry tB = (ToolbarEntry)other;

		// Separators are never equal to another entry, not even an identical-looking separator, so
		// several can be in one list or set.
		return
		    action != null && tB.action != null
		    &&
		    action.equals(tB.action);
	}


	@Override
	public int hashCode()
	{
		return
		    action != null
		    ?
		    action.hashCode()
		    :
		    System.identityHashCode(this);
	}
}
