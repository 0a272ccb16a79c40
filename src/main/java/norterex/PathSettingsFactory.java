package norterex;

/**
 * Creates the blank recent projects settings that readFrom fills for "PathSettings" entries.
 */
final class PathSettingsFactory implements ObjectFactory {
	public Persistable create() {
		// A fresh empty instance on every call, which the reader then fills.
		return new RecentProjectsSettings();
	}
}
