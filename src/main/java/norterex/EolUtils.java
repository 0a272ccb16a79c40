package norterex;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.attributes.AttributeValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Line ending helpers: splitting text into lines, the "svneol" attribute that keeps the original
 * svn:eol-style and svn:mime-type values, and the stream that gives content the line endings of
 * its svn:eol-style.
 */
public final class EolUtils {
  /**
   * Separates the svn:eol-style part of a "svneol" value from its svn:mime-type part; both parts
   * are URL-encoded, and an empty part stands for an absent property.
   */
  private static final char SEPARATOR = ':';

  private EolUtils() {
  }

  /**
   * The lines of the content, decoded one by one, without their line endings. A line ends at LF,
   * CRLF or CR; a last line without an ending is kept.
   */
  @NotNull
  public static List splitLines(@NotNull byte[] bytes, @NotNull ByteLineDecoder decoder) {
    List lines = new ArrayList();
    int start = 0;
    for (int i = 0; i < bytes.length; i++) {
      // Each CR, LF or CRLF ends one line, so "a\r\n\nb" gives "a", "" and "b".
      if (bytes[i] == '\n' || bytes[i] == '\r') {
        lines.add(decodeLine(bytes, start, i, decoder));
        // A CR directly followed by LF counts as one ending, not as an empty line between them.
        if (bytes[i] == '\r' && i + 1 < bytes.length && bytes[i + 1] == '\n') {
          i++;
        }
        start = i + 1;
      }
    }
    // A trailing line ending adds no empty last line.
    if (start < bytes.length) {
      lines.add(decodeLine(bytes, start, bytes.length, decoder));
    }
    return lines;
  }

  private static String decodeLine(byte[] bytes, int from, int to, ByteLineDecoder decoder) {
    byte[] line = new byte[to - from];
    System.arraycopy(bytes, from, line, 0, line.length);
    return decoder.decode(line);
  }

  /**
   * The text without the line endings at its end.
   */
  @NotNull
  public static String stripLineEnding(@NotNull String text) {
    int end = text.length();
    // Removes every trailing CR and LF, so "a\r\n\n" becomes "a".
    while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
      end--;
    }
    return text.substring(0, end);
  }

  /**
   * The "svneol" value for the original properties, or null where the "text" and "eol" attributes
   * already give them back and nothing needs to be kept.
   */
  @Nullable
  public static AttributeValue toAttributeValue(@Nullable String eolStyle, @Nullable String mimeType, boolean isEqualToSvn) {
    if (isEqualToSvn) {
      return null;
    }
    // Encoding turns a ':' inside a value into %3A, so the first separator always splits the
    // parts. E.g. native with no mime type gives "native:".
    return AttributeValue.fromString(encodePart(eolStyle) + SEPARATOR + encodePart(mimeType));
  }

  /**
   * The svn:eol-style that a "svneol" value keeps, or null where it keeps none.
   */
  @Nullable
  public static String getEolPart(@NotNull AttributeValue value) {
    String raw = value.getRawValue();
    if (raw == null) {
      return null;
    }
    int separator = raw.indexOf(SEPARATOR);
    // A value without separator is read whole as the svn:eol-style.
    return decodePart(separator < 0 ? raw : raw.substring(0, separator));
  }

  /**
   * The svn:mime-type that a "svneol" value keeps, or null where it keeps none.
   */
  @Nullable
  public static String getMimePart(@NotNull AttributeValue value) {
    String raw = value.getRawValue();
    if (raw == null) {
      return null;
    }
    int separator = raw.indexOf(SEPARATOR);
    // Without separator there is no mime part at all.
    return separator < 0 ? null : decodePart(raw.substring(separator + 1));
  }

  /**
   * Gives the content the line endings that Subversion stores for it: text content with
   * svn:eol-style LF or native is stored with LF, with CRLF with CRLF; binary content, content
   * without the property and CR content are kept as they are.
   */
  @NotNull
  public static InputStream wrapStream(@NotNull InputStream stream, @NotNull TextMode text, @NotNull SvnEolStyle eolStyle) {
    // UNSET and UNDEF text is passed through untranslated, whatever the svn:eol-style.
    if (text != TextMode.SET && text != TextMode.AUTO) {
      return stream;
    }
    switch (eolStyle) {
      case LF:
      case NATIVE:
        return new EolTranslatingInputStream(stream, EolStyle.LF);
      case CRLF:
        return new EolTranslatingInputStream(stream, EolStyle.CRLF);
      // Every other style, NATIVE_OR_UNSET among them, keeps the bytes as they are.
      default:
        return stream;
    }
  }

  private static String encodePart(@Nullable String value) {
    if (value == null) {
      // Null becomes the empty part, which decodePart turns back into null.
      return "";
    }
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 support is required of every Java platform, so this is not reached.
      throw new IllegalStateException(e);
    }
  }

  @Nullable
  private static String decodePart(@NotNull String value) {
    // An empty string and null both encode to an empty part and come back as null.
    if (value.length() == 0) {
      return null;
    }
    try {
      return URLDecoder.decode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
