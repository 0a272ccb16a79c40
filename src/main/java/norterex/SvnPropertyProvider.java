package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.ISVNOptions;

/**
 * Provider that fills properties from the SVN auto-property configuration, skipping names handled
 * elsewhere.
 */
public class SvnPropertyProvider implements PropertyProvider {

  /**
   * Creates properties provider which fills missing properties from the SVN auto-properties.
   * @param ignoreConfig configuration for properties that are handled elsewhere
   * @return property provider
   */
  public static SvnPropertyProvider create(@NotNull SvnPropertyOptions ignoreConfig) {
    // Built on a fresh DefaultSVNOptions rather than on a caller-supplied configuration.
    final SvnPropertyProvider provider = new SvnPropertyProvider(new DefaultSVNOptions(), ignoreConfig);
    if (provider == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return provider;
    }
  }

  private final ISVNOptions svnOptions;
  private final SvnPropertyOptions ignoreConfig;

  public SvnPropertyProvider(@NotNull ISVNOptions svnOptions, SvnPropertyOptions ignoreConfig) {
    this.svnOptions = svnOptions;
    this.ignoreConfig = ignoreConfig;
  }

  @NotNull
  public Map getProperties(@NotNull GitSvnRepository repository, @NotNull String filePath, @NotNull TreeSide side) {
    final Map properties = side.getProperties();

    // Auto-properties are looked up from the path alone; the second argument is null.
    final Map mergedProperties = mergeProperties(properties,
            svnOptions.applyAutoProperties(new File(filePath), null));
    if (mergedProperties == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return mergedProperties;
    }
  }

  @NotNull
  private Map mergeProperties(@NotNull Map fileProperties, Map autoProperties) {
    // With no auto-properties the file map is returned unchanged and not copied.
    if (autoProperties == null || (autoProperties.size() == 0)) {
      if (fileProperties != null) {
        return fileProperties;
      }
    } else {
      // The file map is copied so that the caller's map is never modified.
      final Map map = new HashMap(fileProperties);
      addAutoProperties(map, autoProperties);
      if (map != null) {
        return map;
      }
    }

    throw new IllegalStateException("@NotNull method must not return null");
  }

  /**
   * Auto-properties are added only for names the file does not already have, except names for
   * which isIgnored holds.
   */
  private void addAutoProperties(@NotNull Map result, @NotNull Map autoProperties) {

    for (Iterator i = autoProperties.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      final String propertyName = (String) entry.getKey();
      // Values are cast to String, so the auto-property map must hold String values.
      final String propertyValue = (String) entry.getValue();


      if(isIgnored(propertyName) || result.containsKey(propertyName)) {
        continue;
      }

      result.put(propertyName, SVNPropertyValue.create(propertyValue));
    }
  }

  private boolean isIgnored(@NotNull String propertyName) {
    return AttributesProcessor.isHandledProperty(propertyName, ignoreConfig);
  }
}
