package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNProperty;

/**
 * The value of the svn:mime-type property as far as line endings care: UNSET where the property is
 * absent or names a text type, BINARY where it names a binary type. A rule of EolRuleTable may
 * also give UNSET_OR_BINARY: binary for content that is normalized as binary, else unset.
 */
public enum SvnMimeType {
  UNSET(null),
  BINARY("application/octet-stream"),
  UNSET_OR_BINARY(null);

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

  public boolean isOrBinary() {
    return this == UNSET_OR_BINARY;
  }

  /**
   * The value that takes effect once the content is known; binary tells that it is normalized
   * away from text.
   */
  public SvnMimeType resolve(boolean binary) {
    // Only UNSET_OR_BINARY changes. UNSET and BINARY come back as they are.
    return this != UNSET_OR_BINARY ? this : binary ? BINARY : UNSET;
  }

  /**
   * Any mime type that Subversion treats as binary reads as BINARY, any other as UNSET.
   */
  @NotNull
  public static SvnMimeType fromString(@Nullable String value) {
    // Anything Subversion does not call binary reads as UNSET, text types and odd strings
    // included. So fromString never gives UNSET_OR_BINARY.
    return value != null && SVNProperty.isBinaryMimeType(value) ? BINARY : UNSET;
  }

  /**
   * True only where fromString keeps the value as it is: no property, or the binary type itself.
   */
  public static boolean isValid(@Nullable String value) {
    // A different binary mime type is not valid here, although fromString reads it as BINARY.
    return value == null || value.equals(BINARY.value);
  }
}
