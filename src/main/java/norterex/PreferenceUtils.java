package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that store and load files, dates and constants as plain property values, mapping
 * file paths through an optional path mapper attached to the settings.
 */
public class PreferenceUtils {
  /**
   * Sets the {@link PathMapper} to use when storing and loading files.
   *
   * @param pathMapper optional path mapper
   * @see #getFilePathMapper(PropertySource)
   */
  public static void putFilePathMapper(final PathMapper pathMapper,
                                       final SettingsBuilder result) {
    // Stored under the same key that getFilePathMapper looks up; any other object under that key
    // is ignored when reading.
    result.putAttribute("filePathMapper", pathMapper);
  }

  /**
   * Sets the value of a file property. This method uses the
   * {@link PathMapper} assigned to {@code result} to map
   * the paths if it is not {@code null}.
   *
   * @param result settings consumer used to hold the property data
   * @param name property name
   * @param value property value that can be {@code null}
   */
  public static void putFile(final PropertyWriter result,
                             final String name,
                             final File value) {
    // A null file is written as a null string so that reading it back gives null rather than the
    // default.
    String path = null;

    if (value != null) {
      final PathMapper mapper = getFilePathMapper(result);
      if (mapper != null) {
        path = mapper.toPath(value);
      } else {
        path = value.getPath();
      }
    }

    result.writeString(name, path);
  }

  /**
   * Gets the value of a file property. This method uses the
   * {@link PathMapper} assigned to {@code source} to map
   * the paths if it is not {@code null}.
   *
   * @param source settings source
   * @param name property name
   * @param defaultValue value passed to the source as default
   * @return property value or {@code null} if the stored path is null
   */
  public static File getFile(final PropertyReader source,
                             final String name,
                             final File defaultValue) throws StorageException {
    // The default goes in as a path string, so with a mapper a default file comes back through
    // toFile, not as the same object.
    String path = defaultValue != null ? defaultValue.getPath() : null;
    path = source.readString(name, path);

    // A stored null wins over the default and yields null.
    if (path == null) {
      return null;
    }

    // Use the path mapper
    final PathMapper mapper = getFilePathMapper(source);
    if (mapper != null) {
      return mapper.toFile(path);
    }

    // Use the given path
    return new File(path);
  }

  /**
   * Sets the value of a list of files property. This method uses the
   * {@link PathMapper} assigned to {@code result} to map
   * the paths if it is not {@code null}.
   *
   * @param result settings consumer used to hold the property data
   * @param name property name
   * @param values list of files; {@code null} items are stored as {@code null}
   */
  public static void putFiles(final PropertyWriter result,
                              final String name,
                              final List values) throws StorageException {
    final PathMapper mapper = getFilePathMapper(result);

    // Output keeps the input order and size; null files stay as null entries instead of being
    // dropped.
    final List paths = new ArrayList(values.size());

    for (final Iterator it = values.iterator(); it.hasNext();) {
      final File file = (File) it.next();

      String path = null;

      if (file != null) {
        if (mapper != null) {
          path = mapper.toPath(file);
        } else {
          path = file.getPath();
        }
      }

      paths.add(path);
    }

    result.writeCollection(name, paths);
  }

  public static List getFiles(final PropertyReader source,
                              final String name) throws StorageException {
    // Returns a fresh list; use loadFiles to refill an existing one.
    return loadFiles(source, name, new ArrayList());
  }

  /**
   * Clears and refills the given list and returns it. Null paths are skipped, so the result can be
   * shorter than what putFiles wrote.
   */
  public static List loadFiles(final PropertyReader source,
                               final String name,
                               final List result) throws StorageException {
    // Read the paths
    final List paths = new ArrayList();

    source.readCollection(name, paths);

    // Get the mapper
    final PathMapper mapper = getFilePathMapper(source);

    // Build the list of files
    result.clear();

    for (final Iterator it = paths.iterator(); it.hasNext();) {
      final String path = (String) it.next();
      if (path == null) {
        continue;
      }

      if (mapper != null) {
        result.add(mapper.toFile(path));
      } else {
        result.add(new File(path));
      }
    }

    return result;
  }

  public static void putDate(final PropertyWriter result,
                             final String name,
                             final Date value) {
    // Dates are stored as epoch milliseconds; null is written as a null long.
    Long longValue = null;
    if (value != null) {
      longValue = new Long(value.getTime());
    }

    result.writeLong(name, longValue);
  }

  public static Date getDate(final PropertyReader source,
                             final String name,
                             final Date defaultValue) throws StorageException {
    Long longValue = null;
    if (defaultValue != null) {
      longValue = new Long(defaultValue.getTime());
    }

    // A stored null gives a null date even when a default is given.
    longValue = source.readLong(name, longValue);

    Date result = null;
    if (longValue != null) {
      result = new Date(longValue.longValue());
    }

    return result;
  }

  /**
   * Associates a constant with a property value.
   *
   * @param result settings consumer to receive the property setting
   * @param name property name
   * @param value property value constant that can be {@code null}
   */
  public static void putItem(final PropertyWriter result,
                             final String name,
                             final ConstantBase value) {
    String label = null;
    if (value != null) {
      label = value.getName();
    }

    result.writeString(name, label);
  }

  /**
   * Returns the {@code Constant} associated with a property.
   *
   * @param source settings source
   * @param name property name
   * @param defaultValue default value
   * @param values list of possible values
   * @return the matching constant from {@code values}, {@code defaultValue}
   *         if none matches, or null if the stored label is null
   */
  public static ConstantBase findItem(final PropertyReader source,
                                      final String name,
                                      final ConstantBase defaultValue,
                                      final List values) throws StorageException {
    String label = null;
    if (defaultValue != null) {
      label = defaultValue.getName();
    }

    // Find the label among the existing labels
    label = source.readString(name, label);
    // A stored null returns null, not the default.
    if (label == null) {
      return null;
    }

    for (final Iterator it = values.iterator(); it.hasNext();) {
      final ConstantBase constant = (ConstantBase) it.next();
      // Exact, case-sensitive match on getName; a label matching no constant falls back to the
      // default.
      if (constant.getName().equals(label)) {
        return constant;
      }
    }

    return defaultValue;
  }

  /**
   * Returns the {@code Constant} associated with a property.
   *
   * @param source settings source
   * @param name property name
   * @param defaultValue default value
   * @param cls constant class
   * @return the matching constant of {@code cls}, {@code defaultValue}
   *         if none matches, or null if the stored label is null
   */
  public static <T extends ConstantBase> T getItem(final PropertyReader source,
                                     final String name,
                                     final T defaultValue,
                                     final Class<T> cls) throws StorageException {
    // Candidate constants come from ConstantBase.getConstants for the class, so the item found
    // is of that class.
    final List constants = ConstantBase.getConstants(cls);
    return (T) findItem(source, name, defaultValue, constants);
  }

  /**
   * Retrieves the file path mapper out of {@code source}.
   *
   * @param source settings source
   * @return a path mapper or {@code null}
   */
  private static PathMapper getFilePathMapper(final PropertySource source) {
    // Works for readers and writers alike because both are looked up as a PropertySource.
    final Object value = source.lookup("filePathMapper");
    if (value instanceof PathMapper) {
      return (PathMapper) value;
    } else {
      return null;
    }
  }
}
