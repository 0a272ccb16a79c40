package norterex;

final class ToolBarSeparator
implements
	ListenableAction
{
	/**
	 * Factory entry point for deserialization; stretching stays false until readFrom.
	 */
	static Persistable create()
	{
		return new ToolBarSeparator();
	}


	private boolean stretching;


	private ToolBarSeparator()
	{
	}

	public ToolBarSeparator(boolean stretching)
	{
		this.stretching = stretching;
	}


	public void addListener(ToolBarItemVisitor v)
	{
		// Reports this separator to the visitor; no listener is kept.
		v.visitSeparator(stretching);
	}


	@Override
	public String toString()
	{
		return stretching?"<-->":"|";
	}


	public void writeTo(PropertyWriter writer)
	{
		if (writer == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		writer.writeBoolean("stretching", stretching);
	}


	public void readFrom(PropertyReader reader) throws StorageException
	{
		if (reader == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// A missing "stretching" value reads as a fixed separator.
		stretching = reader.readBoolean("stretching", false);
	}
}
