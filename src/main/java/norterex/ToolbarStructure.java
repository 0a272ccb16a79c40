package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Persistent configuration data for the toolbar.
 */
public final class ToolbarStructure
implements
	Persistable
{
	public static void register(SettingsBuilder builder)
	{
		{
			// The keys are stored in settings files; renaming them breaks reading existing
			// settings.
			builder.add("ToolBarStructure", ToolbarStructure.class, new ToolbarStructureFactory());
			builder.add("ToolBarSeparator", ToolBarSeparator.class, new ToolbarSeparatorFactory());
			builder.add("ToolBarButton", ToolBarButton.class, new DefaultDialogSettings());
		}
	}


	/**
	 * The items of the toolbar, in order.
	 */
	private final List items = new ArrayList();

	/**
	 * Whether text is shown below the icons.
	 */
	private boolean textBelowIcon = true;

	/**
	 * Whether the toolbar is visible or not.
	 */
	private boolean visible = true;


	/**
	 * Standard getter.
	 */
	public boolean isTextBelowIcon()
	{
		return textBelowIcon;
	}

	/**
	 * Standard setter.
	 */
	public void setTextBelowIcon(boolean b)
	{
		textBelowIcon = b;
	}


	/**
	 * Standard getter.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Standard setter.
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}


	public void addButton(ActionId action)
	{
		if (action == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		items.add(new ToolBarButton(action));
	}

	public void addSeparator(boolean stretching)
	{
		items.add(new ToolBarSeparator(stretching));
	}


	/**
	 * Applies the text-below-icon setting to the given toolbar and registers a {@link DeferredCall }
	 * on it.
	 */
	public void attachView(final StretchToolBar toolbar, final MenuKey pageId)
	{
		if (toolbar == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (pageId == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");


		// Despite the field's name, this sets the toolbar's compact mode from it.
		toolbar.setCompact(textBelowIcon);

		toolbar.addGroup(new DeferredCall(this, toolbar, pageId));
	}


	public void attachItems(final StretchToolBar toolbar, final MenuKey pageId)
	{
		if (toolbar == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (pageId == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");


		accept(new ToolBarFiller(this, toolbar, pageId));
	}


	void accept(ToolBarItemVisitor toolbar)
	{
		for (Iterator it = items.iterator(); it.hasNext(); )
		{
			ListenableAction item = (ListenableAction)it.next();

			item.addListener(toolbar);
		}
	}


	void clear()
	{
		items.clear();
	}


	/**
	 * Writes this object in the format that it can be read again using {@link #readFrom }.
	 * 
	 * @see #readFrom
	 */
	public void writeTo(PropertyWriter writer) throws StorageException
	{
		if (writer == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// Items are written in order, so the toolbar order survives a save and load.
		writer.writeCollectionNew("items", items);
		writer.writeBoolean("textBelowIcon", textBelowIcon);
		writer.writeBoolean("visible", visible);
	}


	/**
	 * Modifies this object based on what was written using
	 * {@link #writeTo }.
	 */
	public void readFrom(PropertyReader reader) throws StorageException
	{
		if (reader == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// Read items are added to the current list, not replacing it; call on a fresh instance or
		// clear first.
		reader.readCollectionNew("items", items);
		// Missing keys keep the current values, which default to true.
		textBelowIcon = reader.readBoolean("textBelowIcon", textBelowIcon);
		visible = reader.readBoolean("visible", visible);
	}
}
