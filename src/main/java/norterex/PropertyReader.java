package norterex;

import java.util.Collection;

/**
 * Typed reads of stored values; defaultValue is what the implementation returns for a missing key.
 */
public interface PropertyReader extends PropertySource {

  Boolean readBoolean(String key, Boolean defaultValue) throws StorageException;

  boolean readBoolean(String key, boolean defaultValue) throws StorageException;

  Integer readInt(String key, Integer defaultValue) throws StorageException;

  int readInt(String key, int defaultValue) throws StorageException;

  Long readLong(String key, Long defaultValue) throws StorageException;

  long readLong(String key, long defaultValue) throws StorageException;

  String readString(String key, String defaultValue) throws StorageException;

  Persistable readPersistable(String key, Persistable defaultValue) throws StorageException;

  /**
   * Variants with the "New" suffix pair with the matching PropertyWriter methods.
   */
  Persistable readPersistableNew(String key, Persistable defaultValue) throws StorageException;

  Collection readCollection(String key, Collection defaultValue) throws StorageException;

  Collection readCollectionNew(String key, Collection defaultValue) throws StorageException;

}
