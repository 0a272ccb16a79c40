package norterex;

import java.util.Collection;
import java.util.Set;

/**
 * Returns the selection as it is, ignoring the items.
 */
public final class IdentitySetFilter implements SetFilter {
  public Set filter(Collection items, Set selected) {
    return selected;
  }
}
