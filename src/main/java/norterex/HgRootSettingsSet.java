package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Settings for each repository root, keyed by root directory.
 */
public final class HgRootSettingsSet implements Persistable, RootRegistry {

  public static SettingsDescriptor describe() {
    SettingsBuilder b = new SettingsBuilder();
    b.define("HgRootSettingsSet", HgRootSettingsSet.class, new HgRootSettingsSetFactory());
    b.include(HgRootSettings.describe());
    if (b == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return b;
    }
  }

  private final Map rootSettingsByFile = new HashMap();

  public HgRootSettingsSet() {
  }

  /**
   * Read-only view that follows later additions of roots.
   */
  public Set getRoots() {
    return Collections.unmodifiableSet(this.rootSettingsByFile.keySet());
  }

  /**
   * Creates and keeps empty settings for unknown roots, so the root is persisted from then on.
   */
  public HgRootSettings getRootSettings(File root) {
    if (root == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      HgRootSettings rc = (HgRootSettings)this.rootSettingsByFile.get(root);
      if (rc == null) {
        rc = new HgRootSettings();
        this.rootSettingsByFile.put(root, rc);
      }

      return rc;
    }
  }

  /**
   * The roots are shown under the names of their directories.
   */
  public Set getRootNames() {
    Set names = new HashSet();
    for (Iterator it = this.rootSettingsByFile.keySet().iterator(); it.hasNext();) {
      names.add(((File) it.next()).getName());
    }
    return names;
  }

  public HgRootSettings getSettings(File root) {
    return getRootSettings(root);
  }

  public void writeTo(PropertyWriter w) throws StorageException {
    if (w == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      List roots = new ArrayList(this.rootSettingsByFile.keySet());
      // Sorting by path gives a stable write order.
      Collections.sort(roots);
      PreferenceUtils.putFiles(w, "roots", roots);
      Iterator iterator = roots.iterator();

      while(iterator.hasNext()) {
        File root = (File)iterator.next();
        HgRootSettings rootSettings = (HgRootSettings)this.rootSettingsByFile.get(root);
        // Each root is stored under its own key, derived from its path, e.g. "root-/repo".
        w.writePersistable("root-" + root.getPath(), rootSettings);
      }

    }
  }

  public void readFrom(PropertyReader r) throws StorageException {
    if (r == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      List roots = PreferenceUtils.getFiles(r, "roots");
      Iterator iterator = roots.iterator();

      while(iterator.hasNext()) {
        File root = (File)iterator.next();
        // Roots already in the map are updated; roots that were not stored are left as they are.
        HgRootSettings rootSettings = (HgRootSettings)r.readPersistable("root-" + root.getPath(), (Persistable)this.rootSettingsByFile.get(root));
        this.rootSettingsByFile.put(root, rootSettings);
      }

    }
  }
}
