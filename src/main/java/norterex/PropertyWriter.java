package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Typed writes of stored values; the nested Persistable and Collection writes may throw
 * StorageException.
 */
public interface PropertyWriter extends PropertySource {

  void writeBoolean(String key, Boolean value);

  void writeBoolean(String key, boolean value);

  void writeInt(String key, Integer value);

  void writeInt(String key, int value);

  void writeLong(String key, Long value);

  void writeLong(String key, long value);

  void writeString(String key, String value);

  void writePersistable(String key, Persistable value) throws StorageException;

  void writePersistableNew(String key, Persistable value) throws StorageException;

  void writeCollection(String key, Collection value) throws StorageException;

  void writeCollectionNew(String key, Collection value) throws StorageException;

  default void writeFlag(String key, boolean value) {
    writeBoolean(key, value);
  }

  default void writeInteger(String key, Integer value) {
    writeInt(key, value);
  }

  default void writeList(String key, List value) throws StorageException {
    writeCollection(key, value);
  }

}
