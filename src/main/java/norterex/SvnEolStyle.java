package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of the svn:eol-style property as Subversion reads it: UNSET where the property is
 * absent, UNKNOWN for a value Subversion does not know, else the line ending it asks for. A rule of
 * EolRuleTable may also give NATIVE_OR_UNSET: native for text content, unset for content that is
 * normalized as binary.
 */
public enum SvnEolStyle {
  UNSET(null),
  NATIVE("native"),
  LF("LF"),
  CRLF("CRLF"),
  CR("CR"),
  UNKNOWN(null),
  NATIVE_OR_UNSET(null);

  private final String value;

  SvnEolStyle(String value) {
    this.value = value;
  }

  /**
   * The property value that stands for this style, or null where no property is written.
   */
  @Nullable
  public String getValue() {
    return value;
  }

  public boolean isOrUnset() {
    return this == NATIVE_OR_UNSET;
  }

  /**
   * The value that takes effect once the content is known; binary tells that it is normalized
   * away from text.
   */
  @NotNull
  public SvnEolStyle resolve(boolean binary) {
    return this != NATIVE_OR_UNSET ? this : binary ? UNSET : NATIVE;
  }

  @NotNull
  public static SvnEolStyle fromString(@Nullable String value) {
    if (value == null) {
      return UNSET;
    }
    for (SvnEolStyle style : values()) {
      if (style.value != null && style.value.equals(value)) {
        return style;
      }
    }
    return UNKNOWN;
  }

  /**
   * True for an absent property and for every value that Subversion accepts.
   */
  public static boolean isValid(@Nullable String value) {
    return fromString(value) != UNKNOWN;
  }
}
