package norterex;

/**
 * Maps stored objects to the element names they are written under, and element names back to
 * new, empty objects that are then read from the storage.
 */
public interface Resolver {

  /**
   * The element name that the object is written under.
   *
   * @throws StorageException if the object's class has no name
   */
  String resolveName(Persistable object) throws StorageException;

  /**
   * A new object for an element of that name.
   *
   * @throws StorageException if no object can be created for the name
   */
  Persistable resolve(String name) throws StorageException;
}
