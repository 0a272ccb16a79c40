package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Value type over a set of extensions; the set is copied so later changes to the caller's set do
 * not alter equality or hash code.
 */
public class HgExtensionSet {

  public static HgExtensionSet empty() {
    return new HgExtensionSet(Collections.emptySet());
  }

  private final Set extensions;

  public HgExtensionSet(Set extensions) {
    if (extensions == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.extensions = new HashSet(extensions);
    }
  }

  @Override
  public int hashCode() {
    return this.extensions.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Exact class comparison keeps equals symmetric should a subclass exist.
    if (obj != null && obj.getClass() == this.getClass()) {
      HgExtensionSet other = (HgExtensionSet)obj;
      return this.extensions.equals(other.extensions);
    } else {
      return false;
    }
  }

  public boolean contains(HgExtension e) {
    if (e == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return this.extensions.contains(e);
    }
  }
}
