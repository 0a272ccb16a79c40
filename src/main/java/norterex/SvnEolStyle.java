package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of the svn:eol-style property as Subversion reads it: UNSET where the property is
 * absent, UNKNOWN for a value Subversion does not know, else the line ending it asks for.
 */
public enum SvnEolStyle {
  UNSET(null),
  NATIVE("native"),
  LF("LF"),
  CRLF("CRLF"),
  CR("CR"),
  UNKNOWN(null);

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
