package norterex;

/**
 * Creates empty FilterState instances for the settings registry.
 */
final class FilterStateFactory implements ObjectFactory {
	public Persistable create() {
		return new FilterState();
	}
}
