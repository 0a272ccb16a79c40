package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Property provider that overlays pattern-matched entries on the properties already on the tree
 * side.
 */
public class AutoPropertiesList implements PropertyProvider {

  /**
   * Shared instance with no entries; getProperties then hands back the side's own map.
   */
  public static final AutoPropertiesList EMPTY = new AutoPropertiesList();

  public static final AutoPropertiesList DEFAULTS = new AutoPropertiesList();

  static {
    // Every path matches "*", so DEFAULTS sets eol-style to native on each file.
    DEFAULTS.addProperty(new IgnorePattern("*"), SVNProperty.EOL_STYLE, SVNPropertyValue.create("native"));
  }

  @NotNull
  public Map getProperties(@NotNull GitSvnRepository repository, @NotNull String filePath, @NotNull TreeSide side) {
    // With no entries the side's map is returned as is, without copying; any other path builds a
    // new map.
    if (entries.size() == 0) {
      final Map sideProperties = side.getProperties();
      if (sideProperties != null) {
        return sideProperties;
      }
    } else {
      final Map props = new HashMap();
      // The side's properties are copied first so that matching entries override them.
      props.putAll(side.getProperties());

      // Entries are applied in insertion order, so a later matching entry for the same name wins
      // over an earlier one.
      for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
        PropertyEntry entry = (PropertyEntry) iterator.next();
        if (entry.getPattern().matches(filePath)) {
          props.put(entry.getName(), entry.getValue());
        }
      }
      if (props != null) {
        return props;
      }
    }

    throw new IllegalStateException("@NotNull method must not return null");
  }



  /**
   * Returns the live backing list, so callers that change it change this provider.
   */
  @NotNull
  public List getList() {
    final List entries = this.entries;
    if (entries == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return entries;
    }
  }

  private final List entries = new ArrayList();

  public void addProperty(@NotNull IgnorePattern pattern, @NotNull String name, SVNPropertyValue value) {
    entries.add(new PropertyEntry(pattern, name, value));
  }
}
