package norterex;

/**
 * Creates the blank open settings that readFrom fills for "OpenSettings" entries.
 */
final class OpenSettingsFactory implements ObjectFactory {
	public Persistable create() {
		// Blank: no default tools, since readFrom replaces them.
		return new OpenSettings();
	}
}
