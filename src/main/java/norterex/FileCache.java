package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * The options of one working tree scan: the configuration values that the scan reads, each read
 * once per repository and then kept, and whether path names are decoded as UTF-8.
 */
public class FileCache implements LogOptions {
  @NotNull
  private final PathResolver pathResolver;
  /**
   * Keyed by repository directory and "section.name". Callers can share it across threads, so
   * every access locks the map.
   */
  private final Map<String, Object> values = new HashMap<String, Object>();

  public FileCache(@NotNull PathResolver pathResolver) {
    this.pathResolver = pathResolver;
  }

  @NotNull
  public PathResolver getPathResolver() {
    return pathResolver;
  }

  public boolean getConfigBoolean(@NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defaultValue) {
    // For example, directory /repo/.git with core and symlinks gives "/repo/.git\ncore.symlinks".
    String key = keyOf(repository, section, name);
    synchronized (values) {
      Boolean value = (Boolean) values.get(key);
      // The first read per key is kept. Later config changes and the defaultValue of later calls
      // are ignored.
      if (value == null) {
        value = Boolean.valueOf(repository.getConfig().getBoolean(section, name, defaultValue));
        values.put(key, value);
      }
      return value.booleanValue();
    }
  }

  /**
   * This shares its map with getConfigBoolean. A key read here first and then as a boolean fails
   * the Boolean cast there.
   */
  public Object getConfigValue(@NotNull Repository repository, @NotNull String section, @NotNull String name, @NotNull Enum defaultValue) {
    String key = keyOf(repository, section, name);
    synchronized (values) {
      Object value = values.get(key);
      if (value == null) {
        // The subsection is null, so only [section] name is read.
        value = repository.getConfig().getEnum(section, null, name, defaultValue);
        values.put(key, value);
      }
      return value;
    }
  }

  /**
   * Whether path names are UTF-8, as Git writes them; false where the platform's file names use
   * another encoding.
   */
  public boolean isUnicodeNames() {
    // sun.jnu.encoding is the JVM's encoding for file names. When it is absent, UTF-8 is assumed.
    String encoding = System.getProperty("sun.jnu.encoding", "UTF-8");
    // Both spellings are accepted in any case.
    return "UTF-8".equalsIgnoreCase(encoding) || "UTF8".equalsIgnoreCase(encoding);
  }

  /**
   * The local file system, on which the scanned working trees lie.
   */
  @NotNull
  public FS getFs() {
    return FileSystemAccess.DEFAULT.getFs();
  }

  /**
   * Whether the local file system supports symbolic links, so that paths are encoded as UTF-8.
   */
  public boolean supportsSymlinks() {
    return FileSystemAccess.DEFAULT.supportsSymlinks();
  }

  private static String keyOf(Repository repository, String section, String name) {
    return repository.getDirectory() + "\n" + section + "." + name;
  }
}
