package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Immutable triple of pattern, property name and value; only the value may be null.
 */
public class PropertyEntry {

  public PropertyEntry(@NotNull IgnorePattern pattern, @NotNull String name, SVNPropertyValue value) {
    this.pattern = pattern;
    this.name = name;
    this.value = value;
  }


  @NotNull
  public IgnorePattern getPattern() {
    final IgnorePattern pattern = this.pattern;

    if (pattern == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return pattern;
    }
  }

  @NotNull
  public String getName() {
    final String name = this.name;
    if (name == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return name;
    }
  }

  public SVNPropertyValue getValue() {
    return value;
  }

  private final IgnorePattern pattern;
  private final String name;
  private final SVNPropertyValue value;
}
