package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the storages that Persistable objects write to and read from: the typed PropertyReader
 * and PropertyWriter calls are mapped onto the get and put primitives of a subclass. A key that is
 * missing (reported as SimpleStorageException) yields the caller's default value.
 */
public abstract class StorageBase implements PropertyReader, PropertyWriter {

  /**
   * Options without any attributes, used where no descriptor supplies them.
   */
  protected static final PropertySource DEFAULT_OPTIONS = new PropertySource() {
    // Returns null for every key, so a storage built with these options finds no option set.
    public Object lookup(final String key) {
      return null;
    }
  };

  /**
   * Accepts the plain values (strings, numbers, booleans) that writeCollection stores.
   */
  protected static final ObjectFilter VALUES = new ObjectFilter() {
    public boolean accepts(final Object o) {
      // Null counts as a plain value too, since null is no instance of Persistable.
      return !(o instanceof Persistable);
    }

    @Override
    public String toString() {
      return "plain values";
    }
  };

  private final PropertySource options;

  /**
   * options must not be null: lookup and getOptions pass it on without a check.
   */
  protected StorageBase(@NotNull final PropertySource options) {
    this.options = options;
  }

  /**
   * Looks the key up in the options this storage was created with, e.g. the path mapper.
   */
  public Object lookup(final String key) {
    return options.lookup(key);
  }

  @NotNull
  protected final PropertySource getOptions() {
    return options;
  }

  protected abstract Boolean getBoolean(String name) throws StorageException;

  protected abstract Integer getInteger(String name) throws StorageException;

  protected abstract Long getLong(String name) throws StorageException;

  protected abstract String getString(String name) throws StorageException;

  protected abstract Persistable readObject(String name) throws StorageException;

  protected abstract Persistable readRef(String name) throws StorageException;

  protected abstract Collection readCollection(String name, ObjectFilter filter) throws StorageException;

  /**
   * Called when a key is missing; the read then returns the default value.
   */
  protected abstract void handleException(SimpleStorageException simplified);

  public abstract void putBoolean(String name, Boolean value);

  public abstract void putInteger(String name, Integer value);

  public abstract void putLong(String name, Long value);

  public abstract void putString(String name, String value);

  public abstract void putObject(String name, Persistable object) throws StorageException;

  public abstract void putRef(String name, Persistable object) throws StorageException;

  public abstract void putCollection(String name, Collection collection) throws StorageException;

  public abstract void putCollectionOfObjects(String name, Collection collection) throws StorageException;

  // PropertyReader

  public Boolean readBoolean(final String key, final Boolean defaultValue) throws StorageException {
    // Only SimpleStorageException, the missing-key case, becomes the default; any other
    // StorageException from getBoolean reaches the caller. A stored null is returned as null.
    try {
      return getBoolean(key);
    } catch (SimpleStorageException e) {
      handleException(e);
      return defaultValue;
    }
  }

  public boolean readBoolean(final String key, final boolean defaultValue) throws StorageException {
    // Reading with a null default makes a missing key and a stored null look alike, and both give
    // defaultValue; e.g. a missing key with default true yields true.
    final Boolean value = readBoolean(key, (Boolean) null);
    return value != null ? value.booleanValue() : defaultValue;
  }

  public Integer readInt(final String key, final Integer defaultValue) throws StorageException {
    try {
      return getInteger(key);
    } catch (SimpleStorageException e) {
      handleException(e);
      return defaultValue;
    }
  }

  public int readInt(final String key, final int defaultValue) throws StorageException {
    // As in readBoolean, a stored 0 and a missing key cannot be told apart when defaultValue is 0.
    final Integer value = readInt(key, (Integer) null);
    return value != null ? value.intValue() : defaultValue;
  }

  public Long readLong(final String key, final Long defaultValue) throws StorageException {
    try {
      return getLong(key);
    } catch (SimpleStorageException e) {
      handleException(e);
      return defaultValue;
    }
  }

  public long readLong(final String key, final long defaultValue) throws StorageException {
    final Long value = readLong(key, (Long) null);
    return value != null ? value.longValue() : defaultValue;
  }

  public String readString(final String key, final String defaultValue) throws StorageException {
    try {
      return getString(key);
    } catch (SimpleStorageException e) {
      handleException(e);
      return defaultValue;
    }
  }

  /**
   * Reads an object that was written with writePersistable, i.e. owned by the reading object.
   */
  public Persistable readPersistable(final String key, final Persistable defaultValue) throws StorageException {
    try {
      return readObject(key);
    } catch (SimpleStorageException e) {
      handleException(e);
      return defaultValue;
    }
  }

  /**
   * Reads an object that was written with writePersistableNew, i.e. a reference to an object that
   * is owned elsewhere in the stored graph.
   */
  public Persistable readPersistableNew(final String key, final Persistable defaultValue) throws StorageException {
    try {
      return readRef(key);
    } catch (SimpleStorageException e) {
      handleException(e);
      return defaultValue;
    }
  }

  /**
   * Reads a collection of plain values into the given collection, replacing its content; a missing
   * key leaves it as it is.
   */
  public Collection readCollection(final String key, final Collection defaultValue) throws StorageException {
    return readInto(key, VALUES, defaultValue);
  }

  /**
   * Reads a collection of owned objects into the given collection, replacing its content; a
   * missing key leaves it as it is.
   */
  public Collection readCollectionNew(final String key, final Collection defaultValue) throws StorageException {
    return readInto(key, CloneModes.OBJECT, defaultValue);
  }

  private Collection readInto(final String key, final ObjectFilter filter, final Collection target) throws StorageException {
    final Collection values;
    // A missing key returns target untouched, even when it is null, so the caller's collection
    // keeps its old content.
    try {
      values = readCollection(key, filter);
    } catch (SimpleStorageException e) {
      handleException(e);
      return target;
    }
    // Without a target the subclass's collection itself is returned, and it may be null.
    if (target == null) {
      return values;
    }
    // Cleared first so the result holds only the read values; e.g. [a, b] read with [c] becomes
    // [c], and a read null leaves target empty.
    target.clear();
    if (values != null) {
      target.addAll(values);
    }
    return target;
  }

  // PropertyWriter

  public void writeBoolean(final String key, final Boolean value) {
    putBoolean(key, value);
  }

  public void writeBoolean(final String key, final boolean value) {
    // The primitive overloads box with valueOf, so the put primitives never get null from them.
    putBoolean(key, Boolean.valueOf(value));
  }

  public void writeInt(final String key, final Integer value) {
    putInteger(key, value);
  }

  public void writeInt(final String key, final int value) {
    putInteger(key, Integer.valueOf(value));
  }

  public void writeLong(final String key, final Long value) {
    putLong(key, value);
  }

  public void writeLong(final String key, final long value) {
    putLong(key, Long.valueOf(value));
  }

  public void writeString(final String key, final String value) {
    putString(key, value);
  }

  public void writePersistable(final String key, final Persistable value) throws StorageException {
    putObject(key, value);
  }

  public void writePersistableNew(final String key, final Persistable value) throws StorageException {
    putRef(key, value);
  }

  public void writeCollection(final String key, final Collection value) throws StorageException {
    putCollection(key, value);
  }

  public void writeCollectionNew(final String key, final Collection value) throws StorageException {
    putCollectionOfObjects(key, value);
  }
}
