package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class AbstractStorage implements the Storage functionality.
 */
public abstract class AbstractStorage extends StorageBase {

  /**
   * Maps names to values; a key stored with a null value is distinct from a missing key.
   */
  private final Map m_values;

  protected AbstractStorage (@NotNull PropertySource options) {
    super(options);
    this.m_values = new HashMap ();
  }

  @Override
  @Nullable
  protected final Boolean getBoolean (final String name) throws StorageException {
    return (Boolean) get(name, Boolean.class);
  }

  @Override
  @Nullable
  protected final Integer getInteger (final String name) throws StorageException {
    return (Integer) get(name, Integer.class);
  }

  @Override
  @Nullable
  protected final Long getLong (final String name) throws StorageException {
    return (Long) get(name, Long.class);
  }

  @Override
  @Nullable
  protected final String getString (final String name) throws StorageException {
    return (String) get(name, String.class);
  }

  public final void putBoolean (final String name, final Boolean value) {
    put(name, value);
  }

  public final void putInteger (final String name, final Integer value) {
    put(name, value);
  }

  public final void putLong (final String name, final Long value) {
    put(name, value);
  }

  public final void putString (final String name, final String value) {
    put(name, value);
  }

  /**
   * Simplified exceptions are ignored here; subclasses may override this.
   */
  @Override
  protected void handleException (SimpleStorageException simplified) {
  }

  protected final Collection getValues () {
    return m_values.values();
  }

  /**
   * An absent name throws SimpleStorageException, while a present name whose value has the wrong
   * class throws a plain StorageException. A stored null passes the type check and is returned.
   */
  protected final Object get (final String name, final Class clazz) throws StorageException {
    if (!m_values.containsKey(name)) {
      throw new SimpleStorageException("No element found for key '" + name + "'.");
    } else {
      final Object result = m_values.get(name);
      if (result != null && !clazz.isInstance(result)) {
        throw new StorageException("Object for key '" + name + "' of class '" + clazz.getName() +
            "' expected, but class '" + result.getClass() + "' found.");
      }
      return result;
    }
  }

  /**
   * Putting the same name again replaces the earlier value.
   */
  protected final void put (final String name, final Object object) {
    m_values.put(name, object);
  }
}
