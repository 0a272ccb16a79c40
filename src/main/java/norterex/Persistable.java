package norterex;

/**
 * Object that stores and restores its state through property readers and writers.
 */
public interface Persistable {

  public void writeTo(PropertyWriter writer) throws StorageException;

  public void readFrom(PropertyReader reader) throws StorageException;

}
