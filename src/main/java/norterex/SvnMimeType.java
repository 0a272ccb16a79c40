package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNProperty;

/**
 * The value of the svn:mime-type property as far as line endings care: UNSET where the property is
 * absent or names a text type, BINARY where it names a binary type.
 */
public enum SvnMimeType {
  UNSET(null),
  BINARY("application/octet-stream");

  private final String value;

  SvnMimeType(String value) {
    this.value = value;
  }

  /**
   * The property value that stands for this type, or null where no property is written.
   */
  @Nullable
  public String getValue() {
    return value;
  }

  /**
   * Whether the property marks the content as binary.
   */
  public boolean isOrBinary() {
    return this == BINARY;
  }

  /**
   * The value that takes effect: where the Git text attribute comes first, it overrides the SVN
   * property, which then gives no value of its own.
   */
  public SvnMimeType resolve(boolean textFirst) {
    return textFirst ? UNSET : this;
  }

  /**
   * Any mime type that Subversion treats as binary reads as BINARY, any other as UNSET.
   */
  @NotNull
  public static SvnMimeType fromString(@Nullable String value) {
    return value != null && SVNProperty.isBinaryMimeType(value) ? BINARY : UNSET;
  }

  /**
   * True only where fromString keeps the value as it is: no property, or the binary type itself.
   */
  public static boolean isValid(@Nullable String value) {
    return value == null || value.equals(BINARY.value);
  }
}
