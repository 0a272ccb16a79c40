package norterex;

/**
 * A button.
 */
final class ToolBarButton
implements
	ListenableAction
{
	/**
	 * Used by the settings factory; the private constructor leaves action null until readFrom
	 * fills it.
	 */
	static Persistable create()
	{
		return new ToolBarButton();
	}


	private ActionId action;


	private ToolBarButton()
	{
	}

	public ToolBarButton(ActionId action)
	{
		if (action == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		this.action = action;
	}


	public void addListener(ToolBarItemVisitor v)
	{
		// Despite the name, this only reports the button's action to the visitor; nothing is
		// registered.
		v.visitButton(action);
	}


	@Override
	public String toString()
	{
		return action.toString();
	}


	public void writeTo(PropertyWriter writer)
	{
		if (writer == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// Stored under key "id"; readFrom must use the same key.
		action.write("id", writer);
	}


	public void readFrom(PropertyReader reader) throws StorageException
	{
		if (reader == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		action = ActionId.read("id", reader);
	}
}
