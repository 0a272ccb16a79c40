package norterex;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String helpers for joining, padding, trimming, splitting, replacing, hex output and URL
 * encoding.
 */
public class StringUtil {

  private static final String HEX_DIGITS_LOWER = "0123456789ABCDEF".toLowerCase();

  public StringUtil() {
  }

  @NotNull
  public static String join(String str1, String separator, String str2) {
    // An empty or null part leaves no separator, so join("a", "/", "") gives "a".
    return appendJoined(null, str1, separator, str2).toString();
  }

  // The separator is only written when both parts are non-empty.
  @NotNull
  public static StringBuffer appendJoined(StringBuffer target, String str1, String separator, String str2) {
    if (target == null) {
      target = new StringBuffer();
    }

    // Empty parts are folded into null so one check below covers both.
    if (str1 != null && str1.length() == 0) {
      str1 = null;
    }

    if (str2 != null && str2.length() == 0) {
      str2 = null;
    }

    if (str1 != null) {
      target.append(str1);
      if (str2 != null && separator != null) {
        target.append(separator);
      }
    }

    if (str2 != null) {
      target.append(str2);
    }

    return target;
  }

  @NotNull
  public static String padRight(@NotNull final String input, final int length, final char pad) {
    if (input.length() == length) {
      return input;
    } else {
      // When the input is longer than length it is returned unchanged, since padding only ever
      // adds.
      StringBuffer sb = new StringBuffer(length);
      sb.append(input);
      padBufferRight(sb, length, pad);
      return sb.toString();
    }
  }

  @NotNull
  public static String padAt(@NotNull final String input, final int length, final int at, final char pad) {
    if (input.length() == length) {
      return input;
    } else {
      StringBuffer sb = new StringBuffer(length);
      sb.append(input);
      padBufferAt(sb, length, at, pad);
      return sb.toString();
    }
  }

  @NotNull
  public static StringBuffer padBufferRight(@NotNull StringBuffer input, final int length, final char pad) {
    return padBufferAt(input, length, -1, pad);
  }

  // Pads at the given index, or at the end when the index is outside the buffer.
  @NotNull
  public static StringBuffer padBufferAt(@NotNull StringBuffer input, final int length, final int at, final char pad) {
    input.ensureCapacity(length);
    // Repeated inserts at the same index put every pad before the original character at that
    // index: padAt("ab", 4, 1, '.') gives "a..b".
    if (at >= 0 && at < input.length()) {
      while (input.length() < length) {
        input.insert(at, pad);
      }
    } else {
      while (input.length() < length) {
        input.append(pad);
      }
    }

    return input;
  }

  /**
   * A null input or null excluded set returns the input unchanged; a disabled side gets an empty
   * set and so is not trimmed.
   */
  public static String trimChars(String inStr, String excluded, boolean trimStart, boolean trimEnd) {
    return inStr != null && excluded != null ? trimEnds(inStr,
            trimStart ? excluded : "",
            trimEnd ? excluded : "") : inStr;
  }

  /**
   * Trims the characters of excludedStart from the start and those of excludedEnd from the end.
   */
  public static String trimChars(String inStr, @NotNull String excludedStart, @NotNull String excludedEnd) {
    return inStr != null ? trimEnds(inStr, excludedStart, excludedEnd) : inStr;
  }

  @NotNull
  public static String trimEnds(@NotNull String inStr, @NotNull String excludedStart,
                                @NotNull String excludedEnd) {
    int length = inStr.length();
    int i = 0;
    if (excludedStart.length() > 0) {
      while (i < length && contains(excludedStart, inStr.charAt(i))) {
        ++i;
      }
    }

    int k = length - 1;
    if (excludedEnd.length() > 0) {
      // The end scan stops at i, so an input made wholly of excluded characters yields "" rather
      // than a crossed range.
      while (k >= i && contains(excludedEnd, inStr.charAt(k))) {
        --k;
      }
    }

    return inStr.substring(i, k + 1);
  }

  public static String trimToNull(String inStr) {
    if (inStr == null) {
      return null;
    } else {
      // The trim result is passed through nullToEmpty before the length check.
      String inStr2 = nullToEmpty(inStr.trim());
      return inStr2.length() == 0 ? null : inStr2;
    }
  }

  @NotNull
  public static String trimToEmpty(String inStr) {
    if (inStr == null) {
      return "";
    } else {
      String inStr2 = nullToEmpty(inStr.trim());
      return inStr2.length() == 0 ? "" : inStr2;
    }
  }

  @NotNull
  public static Iterable tokenize(@NotNull String s, @NotNull String delim) {
    return new TokenIterable(new StringTokenizer(s, delim));
  }

  // Empty strings stand for the empty fields between, before and after separators.
  @NotNull
  public static List split(@NotNull final String input, @NotNull final String separators, final boolean allSeparators) {
    final List ret = new ArrayList();
    // Delimiters come back as tokens so empty fields can be found from two adjacent delimiters.
    StringTokenizer st = new StringTokenizer(input, separators, true);

    boolean isFirst = true;
    boolean wasDelimiter = false;
    while (st.hasMoreTokens()) {
      final String tk = st.nextToken();
      // Only a single separator character counts as a delimiter token; multi-character tokens are
      // always data.
      if (tk.length() == 1 && contains(separators, tk.charAt(0))) {
        // A leading separator opens an empty first field: split(",a", ",", false) gives ["", "a"].
        if (isFirst) {
          ret.add("");
        }
        // With allSeparators every separator is kept in the list; otherwise only the empty field
        // between two adjacent separators is added.
        if (allSeparators) {
          ret.add(tk);
        } else if (wasDelimiter) {
          ret.add("");
        }
        wasDelimiter = true;
      } else {
        ret.add(tk);
        wasDelimiter = false;
      }
      isFirst = false;
    }
    // A trailing separator closes with an empty last field, so split("a,", ",", false) gives ["a",
    // ""].
    if (wasDelimiter) {
      ret.add("");
    }

    return ret;
  }

  @Nullable
  public static String intern(@Nullable final String input) {
    return input != null ? input.intern() : null;
  }

  public static void truncateWith(@NotNull StringBuilder builder, final int len, @NotNull final String op) {
    // The marker must be shorter than len, otherwise no room would remain for the kept prefix.
    Guard.require(len > op.length());
    if (builder.length() < len) {
      return;
    }

    // The result is exactly len characters: len 10 with "..." keeps 7 characters and appends
    // "...".
    builder.setLength(len - op.length());
    builder.append(op);
  }

  @NotNull
  public static String nullToEmpty(@Nullable final String input) {
    return input != null ? input : "";
  }

  public static String emptyToNull(@Nullable final String input) {
    return !isEmpty(input) ? input : null;
  }

  public static void replaceChar(@NotNull final StringBuilder builder, final char what, final char with) {
    for (int i = 0; i < builder.length(); ++i) {
      if (builder.charAt(i) == what) {
        builder.setCharAt(i, with);
      }
    }
  }

  @NotNull
  public static String replaceAll(@NotNull String input, @NotNull String what, @NotNull String with) {
    // When what equals with, the input is returned without scanning.
    if (Equality.equal(what, with)) {
      return input;
    }
    // Capacity is a size guess of 25% growth; the builder still grows as needed.
    StringBuilder sb = new StringBuilder(input.length() * 5 / 4);
    int prev = 0;
    while (true) {
      final int pos = input.indexOf(what, prev);
      if (pos < 0) {
        sb.append(input, prev, input.length());
        return sb.toString();
      }
      sb.append(input, prev, pos);
      sb.append(with);
      // Scanning resumes after the match, so replacements are never re-examined in this pass:
      // "aaa" with "aa" to "b" gives "ba".
      prev = pos + what.length();
    }
  }

  // Replaces until the text no longer changes.
  @NotNull
  public static String replaceRepeatedly(@NotNull String input, @NotNull final String what, @NotNull final String with) {
    String prev = input;

    while (true) {
      input = replaceAll(input, what, with);

      // Stops once a pass changes nothing; if with contains what, passes keep growing and this
      // never ends.
      if (Equality.equal(prev, input)) {
        return prev;
      }

      prev = input;
    }
  }

  @NotNull
  public static String normalizeWildcards(@NotNull final String input) {
    // Moving "?" before "*" first lets adjacent stars meet, so "*?*" becomes "?**" and then "?*".
    return replaceRepeatedly(
      replaceRepeatedly(input, "*?", "?*"), "**", "*");
  }

  public static boolean consistsOnly(@NotNull final String input, final char ch) {
    // An empty string counts as not consisting of ch.
    if (input.length() == 0) return false;

    for (int i = input.length(); i-- > 0;) {
      if (input.charAt(i) != ch) return false;
    }

    return true;
  }

  public static boolean contains(@NotNull final String input, final char ch) {
    return input.indexOf(ch) >= 0;
  }

  public static boolean containsChar(@NotNull final StringBuilder input, final char ch) {
    for (int i = input.length(); i-- > 0;) {
      if (input.charAt(i) == ch) return true;
    }

    return false;
  }

  public static boolean containsSubstring(@NotNull final String input, @NotNull final String what) {
    return input.indexOf(what) >= 0;
  }

  @NotNull
  public static String toHex(long value, int numDigits) {
    StringBuilder sb = new StringBuilder(numDigits);

    appendHex(value, numDigits, sb);

    return sb.toString();
  }

  public static void appendHex(long value, int numDigits, @NotNull StringBuilder buffer) {
    appendHexDigits(value, numDigits, true, buffer);
  }

  // Writes the lowest numDigits hex digits of value, most significant first.
  public static void appendHexDigits(long value, int numDigits, boolean upper, @NotNull StringBuilder buffer) {
    // Lower-case digits come from the upper-case table converted once at class load.
    final String digits = upper ? "0123456789ABCDEF" : HEX_DIGITS_LOWER;

    int insertionPoint = buffer.length();
    for (int i = 0; i < numDigits; ++i) {
      int b = (int)(value & 0xFL);
      // Arithmetic shift is harmless because only numDigits nibbles are taken; toHex(-1, 4) gives
      // "FFFF".
      value >>= 4;

      // Each digit is inserted at the same point, so later, higher digits land in front of earlier
      // ones.
      buffer.insert(insertionPoint, digits.charAt(b));
    }
  }

  public static void appendEnglishList(@NotNull Collection items, @NotNull StringBuilder res) {
    appendList(items, res, new IdentityFormatter());
  }

  // Items are separated by ", " and the last one by " and ".
  public static void appendList(@NotNull Collection items, @NotNull StringBuilder output, @NotNull Formatter formatter) {
    int lastIndex = items.size() - 1;
    int index = 0;
    for (Object next : items) {
      if (index > 0) {
        if (index == lastIndex) {
          output.append(" and ");
        } else {
          output.append(", ");
        }
      }

      output.append(formatter.format(next));
      index++;
    }
  }

  public static boolean isEmpty(final String input) {
    return input == null || input.length() == 0;
  }

  @NotNull
  public static String urlEncode(@NotNull final String value) {
    byte[] bytes;
    try {
      // UTF-8 is always supported, so the catch only turns a checked exception into an unchecked
      // one.
      bytes = value.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new CheckFailedException(e);
    }

    // Worst case every byte becomes three characters, "%XX".
    StringBuilder result = new StringBuilder(bytes.length * 3);
    for (byte current : bytes) {
      if (isUrlSafe(current)) {
        result.append((char) current);
      } else {
        result.append('%');
        // Bytes are signed, but only the low two nibbles are written, so byte 0xC3 gives "%C3".
        appendHex(current, 2, result);
      }
    }

    return result.toString();
  }

  // Printable ASCII characters that are written unescaped.
  private static boolean isUrlSafe(final byte input) {
    // Space, control characters, DEL and all non-ASCII bytes, which are negative here, are
    // escaped.
    if (input <= 32 || input >= 127) {
      return false;
    }
    // This range runs from '&' to ':' and includes digits, '/', '.', '-', '+', ',', '(' , ')', '*'
    // and the apostrophe.
    if (input >= '&' && input <= ':') {
      return true;
    }
    if (input == '!' || input == '$' || input == '=' || input == '_' || input == '~') {
      return true;
    }
    // Covers '@' and upper-case letters.
    if (input >= '@' && input <= 'Z') {
      return true;
    }
    return input >= 'a' && input <= 'z';
  }

  @NotNull
  public static String repeat(@NotNull String input, int repeats) {
    Guard.require(repeats >= 0, "Negative repeats argument: " + repeats);

    if (repeats == 0) {
      return "";
    } else if (repeats == 1) {
      // One repeat returns the input itself with no copy.
      return input;
    } else {
      final StringBuilder result = new StringBuilder();
      for (int i = 0; i < repeats; ++i) {
        result.append(input);
      }
      return result.toString();
    }
  }

  public static String numberToWord(int number) {
    Guard.require(number >= 0);

    switch (number) {
      case 0:
        return "zero";
      case 1:
        return "one";
      case 2:
        return"two";
      case 3:
        return"three";
      case 4:
        return"four";
      case 5:
        return"five";
      case 6:
        return"six";
      case 7:
        return"seven";
      case 8:
        return"eight";
      case 9:
        return"nine";
      // Numbers from ten upward are written in digits.
      default:
        return String.valueOf(number);
    }
  }

}
