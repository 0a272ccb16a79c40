package norterex;

/**
 * Creates empty preferences for the deserializer, bound to the given credential provider.
 */
final class PreferencesFactory2 implements ObjectFactory
{
	final CredentialProvider storage;

	PreferencesFactory2(final CredentialProvider storage)
	{
		this.storage = storage;
	}

	@Override
	public Persistable create()
	{
		return new Preferences(storage);
	}
}
