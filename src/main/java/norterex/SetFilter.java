package norterex;

import java.util.Collection;
import java.util.Set;

/**
 * Narrows a selection against a collection of items.
 */
public interface SetFilter {
  Set filter(Collection items, Set selected);
}
