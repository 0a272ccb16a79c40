package norterex;

/**
 * Creates empty preferences for the deserializer, bound to the given credential provider.
 */
final class PreferencesObjectFactory implements ObjectFactory
{
	final CredentialProvider storage;

	PreferencesObjectFactory(final CredentialProvider storage)
	{
		this.storage = storage;
	}

	@Override
	public Persistable create()
	{
		// Each call gives a new, empty Preferences bound to the shared credential provider.
		return new Preferences(storage);
	}
}
