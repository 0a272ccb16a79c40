package norterex;

import java.util.List;

/**
 * Gathers a list from the given auto-properties list.
 */
public interface PropertyListSource {

  public List collect(AutoPropertiesList autoPropertiesList);
}
