package norterex;

import org.eclipse.swt.graphics.Image;

class ToolbarItemLabelProvider extends NamedProvider
{
	/**
	 * Both separator icons are fetched once per provider and shared by all separator rows.
	 */
	private final Image fixedSeparatorImage = DialogIcons.getToolbarSeparatorFixedIcon();

	private final Image stretchSeparatorImage = DialogIcons.getToolbarSeparatorStretchIcon();


	final ToolbarListEditor owner;


	ToolbarItemLabelProvider(ToolbarListEditor owner, String name)
	{
		super(name);

		this.owner = owner;
	}


	public String getText(ToolbarEntry entry)
	{
		if (entry == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// Separators have null text, so their rows show only an icon.
		return entry.text;
	}


	protected Image imageFor(ToolbarEntry entry)
	{
		// Separators use the shared icons; buttons use their own icon, which may be null.
		if (entry.isSeparator() == true)
			return entry.stretching?stretchSeparatorImage:fixedSeparatorImage;
		else
			return entry.image;
	}


	public int compare(ToolbarEntry a, ToolbarEntry b, boolean ctrlPressed)
	{
		if (a == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (b == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		// Sorting is by the text only.
		return compareTexts(a, b, ctrlPressed);
	}


	@Override
	protected Image getImage(Object entry)
	{
		return imageFor((ToolbarEntry)entry);
	}


	@Override
	public String getTextOrNull(Object entry)
	{
		return getText((ToolbarEntry)entry);
	}


	public int compare(Object a, Object b, boolean ctrlPressed)
	{
		return compare((ToolbarEntry)a, (ToolbarEntry)b, ctrlPressed);
	}
}
