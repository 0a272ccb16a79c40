package norterex;

/**
 * Base of persisted settings that keep all their state in subclasses; subclasses call
 * super.writeTo and super.readFrom first and then store their own values.
 */
public abstract class AbstractPersistable implements Persistable {

	/**
	 * Writes and reads nothing and never throws, so a subclass's call to super has no effect.
	 */
	public void writeTo(PropertyWriter writer) throws StorageException {
		// The base holds no values of its own.
	}

	public void readFrom(PropertyReader reader) throws StorageException {
		// The base holds no values of its own.
	}
}
