package norterex;

import java.util.Collection;
import java.util.List;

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

  default boolean readFlag(String key, boolean defaultValue) throws StorageException {
    return readBoolean(key, defaultValue);
  }

  default Integer readInteger(String key, Integer defaultValue) throws StorageException {
    return readInt(key, defaultValue);
  }

  /**
   * Clears and refills the given list with the stored collection of objects as writeList writes
   * them, and returns it; a missing key leaves the list as it is. Lists of plain values are read
   * with readCollection.
   */
  default List readList(String key, List list) throws StorageException {
    final Collection stored = readCollectionNew(key, list);
    if (stored != null && stored != list) {
      list.clear();
      list.addAll(stored);
    }
    return list;
  }

}
