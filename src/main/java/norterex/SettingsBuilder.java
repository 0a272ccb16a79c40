package norterex;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a SettingsDescriptor: classes and factories are registered under their element names,
 * other descriptors are included, and names of elements to skip are declared. The several names of
 * each operation are used by different settings classes and do the same.
 */
public class SettingsBuilder extends SettingsDescriptor {

  public SettingsBuilder() {
  }

  /**
   * Registers a class that is written under the name and read back through the factory.
   */
  public void register(@NotNull final String name, @NotNull final Class type, @NotNull final ObjectFactory factory) {
    // Only the first name registered for a class is kept, so the class is always written under it;
    // a later name still gets its factory below.
    if (!namesByClass.containsKey(type)) {
      namesByClass.put(type, name);
    }
    register(name, factory);
  }

  /**
   * Registers a factory for reading elements of this name only; objects are written under the name
   * registered for their class.
   */
  public void register(@NotNull final String name, @NotNull final ObjectFactory factory) {
    // The first factory for a name wins; registering the name again is silently ignored, not
    // replaced.
    if (!factoriesByName.containsKey(name)) {
      factoriesByName.put(name, factory);
    }
  }

  public void define(@NotNull final String name, @NotNull final Class type, @NotNull final ObjectFactory factory) {
    register(name, type, factory);
  }

  public void add(@NotNull final String name, @NotNull final Class type, @NotNull final ObjectFactory factory) {
    register(name, type, factory);
  }

  public void add(@NotNull final String name, @NotNull final ObjectFactory factory) {
    register(name, factory);
  }

  public void addType(@NotNull final String name, @NotNull final Class type, @NotNull final ObjectFactory factory) {
    register(name, type, factory);
  }

  public void registerType(@NotNull final String name, @NotNull final Class type, @NotNull final ObjectFactory factory) {
    register(name, type, factory);
  }

  public void addFactory(@NotNull final String name, @NotNull final ObjectFactory factory) {
    register(name, factory);
  }

  public void registerFactory(@NotNull final String name, @NotNull final ObjectFactory factory) {
    register(name, factory);
  }

  /**
   * Adds all registrations, skipped names and attributes of the other descriptor; registrations
   * already made here take precedence.
   */
  public void include(@NotNull final SettingsDescriptor other) {
    // Entries already present are kept, so when two descriptors share a key, the one applied first
    // wins.
    for (Iterator i = other.namesByClass.entrySet().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry) i.next();
      if (!namesByClass.containsKey(entry.getKey())) {
        namesByClass.put(entry.getKey(), entry.getValue());
      }
    }
    for (Iterator i = other.factoriesByName.entrySet().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry) i.next();
      if (!factoriesByName.containsKey(entry.getKey())) {
        factoriesByName.put(entry.getKey(), entry.getValue());
      }
    }
    // Skipped names are merged without precedence: a name skipped by either descriptor is skipped
    // here, unless a factory exists for it.
    ignoredNames.addAll(other.ignoredNames);
    for (Iterator i = other.attributes.entrySet().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry) i.next();
      // A key present here with a null value still blocks the other descriptor's value.
      if (!attributes.containsKey(entry.getKey())) {
        attributes.put(entry.getKey(), entry.getValue());
      }
    }
  }

  public void addDescriptor(@NotNull final SettingsDescriptor other) {
    include(other);
  }

  public void add(@NotNull final SettingsDescriptor other) {
    include(other);
  }

  public void addDependency(@NotNull final SettingsDescriptor other) {
    include(other);
  }

  public void setDescriptor(@NotNull final SettingsDescriptor other) {
    include(other);
  }

  public void addListener(@NotNull final SettingsDescriptor other) {
    include(other);
  }

  /**
   * Declares an element name whose elements are skipped when reading.
   */
  public void declare(@NotNull final String name) {
    // A name that also has a factory is still read through that factory, since isIgnored requires
    // that none exists.
    ignoredNames.add(name);
  }

  public void ignoreType(@NotNull final String name) {
    declare(name);
  }

  public void ignoreElement(@NotNull final String name) {
    declare(name);
  }

  public void registerElement(@NotNull final String name) {
    declare(name);
  }

  public void addAlias(@NotNull final String name) {
    declare(name);
  }

  /**
   * Sets an attribute that readers and writers find through lookup.
   */
  public void putAttribute(@NotNull final String key, final Object value) {
    // Unlike registrations, attributes are overwritten: the last value put wins, and null is
    // stored as a value.
    attributes.put(key, value);
  }
}
