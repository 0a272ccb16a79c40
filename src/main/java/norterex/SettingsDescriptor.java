package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Describes how settings objects are stored: the element name of each Persistable class, the
 * factory that creates an empty instance for each element name, the element names of older
 * versions that are skipped when reading, and attributes (such as the file path mapper) that the
 * storages look up while reading and writing.
 */
public class SettingsDescriptor implements Resolver, PropertySource {

  /** element name to the factory creating instances read under that name */
  protected final Map factoriesByName = new LinkedHashMap();
  /** Persistable class to the element name it is written under; the first registration wins */
  protected final Map namesByClass = new HashMap();
  /** element names that are skipped when reading */
  protected final Set ignoredNames = new HashSet();
  /** attributes handed to the storages through lookup */
  protected final Map attributes = new HashMap();

  protected SettingsDescriptor() {
  }

  /**
   * Returns the element name registered for the object's class.
   *
   * @throws StorageException if the class was not registered
   */
  public String resolveName(final Persistable object) throws StorageException {
    // Looked up by exact runtime class, so a subclass of a registered class has no name and fails
    // here.
    final String name = (String) namesByClass.get(object.getClass());
    if (name == null) {
      throw new StorageException("No element name registered for class '" + object.getClass().getName() + "'.");
    }
    return name;
  }

  /**
   * Creates a new, empty instance for the element name.
   *
   * @throws StorageException if no factory is registered for the name
   */
  public Persistable resolve(final String name) throws StorageException {
    final ObjectFactory factory = (ObjectFactory) factoriesByName.get(name);
    if (factory == null) {
      throw new StorageException("No factory registered for element '" + name + "'.");
    }
    // Each call creates a fresh instance; a factory that returns null is reported as an error and
    // not passed on.
    final Persistable result = factory.create();
    if (result == null) {
      throw new StorageException("Factory for element '" + name + "' created no object.");
    }
    return result;
  }

  public Object lookup(final String key) {
    // Returns null both for an absent key and for a key stored with a null value.
    return attributes.get(key);
  }

  /**
   * Returns whether elements of this name are skipped when reading, because they belong to older
   * versions or are only declared.
   */
  public boolean isIgnored(final String name) {
    // A factory overrides a skip declaration, so a name that is both declared and registered is
    // read normally.
    return ignoredNames.contains(name) && !factoriesByName.containsKey(name);
  }

  public boolean isKnown(final String name) {
    // False only for names that were never registered or declared.
    return factoriesByName.containsKey(name) || ignoredNames.contains(name);
  }

  @NotNull
  public Set getNames() {
    // Names come in registration order; the view is read-only but still shows later registrations.
    return Collections.unmodifiableSet(factoriesByName.keySet());
  }
}
