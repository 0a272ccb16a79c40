package norterex;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * Encodings that let Subversion property names and values stand in a .gitattributes file, where
 * names and values must not hold white space, colons or other special characters.
 */
public final class UrlEncoding {

    private UrlEncoding() {
    }

    /**
     * URL-encodes a property value (UTF-8, spaces as %20) so that it is a single attribute value.
     */
    @NotNull
    public static String urlEncode(@NotNull String value) throws ConfigException {
        if (value == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        try {
            // URLEncoder writes a space as '+', which urlDecode would read as a literal plus.
            // Example: "a b+c" becomes "a+b%2Bc", then "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new ConfigException(e);
        }
    }

    @NotNull
    public static String urlDecode(@NotNull String value) throws ConfigException {
        if (value == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        try {
            // A '+' here can only be a literal plus, because urlEncode never writes one for a
            // space. Without the replacement, URLDecoder would turn it into a space.
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new ConfigException("Invalid URL-encoded value: " + value);
        }
    }

    @NotNull
    public static String base64Encode(@NotNull byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return Base64.getEncoder().encodeToString(content);
    }

    @NotNull
    public static byte[] base64Decode(@NotNull String content) throws ConfigException {
        if (content == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        try {
            // Surrounding white space, such as a trailing newline, is dropped because the basic
            // decoder rejects any character outside its alphabet.
            return Base64.getDecoder().decode(content.trim());
        } catch (IllegalArgumentException e) {
            throw new ConfigException("Invalid base64-encoded value: " + content);
        }
    }

    /**
     * Escapes a property name for use as attribute name: letters, digits, '-', '.' and '_' stay,
     * every other byte of its UTF-8 form becomes '%' and two hex digits.
     */
    @NotNull
    public static String escapeName(@NotNull String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        StringBuilder result = new StringBuilder();
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            // Masking maps the signed byte to 0..255, so a UTF-8 byte like 0xC3 is escaped as
            // "%C3" rather than handled as negative.
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_') {
                result.append((char) c);
            } else {
                // The high nibble comes first, then the low one, both in upper case. Example: ':'
                // (0x3A) becomes "%3A".
                result.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return result.toString();
    }

    /**
     * Reverses {@link #escapeName(String)}; a '%' without two hex digits stays as it is.
     */
    @NotNull
    public static String unescapeName(@NotNull String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Bytes are collected and decoded as UTF-8 only at the end, so a character escaped over
        // several bytes, like "%C3%A9", comes back whole.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Both following characters must exist and be hex digits. Otherwise the '%' is copied,
            // so "50%" stays "50%".
            if (c == '%' && i + 2 < name.length()
                    && Character.digit(name.charAt(i + 1), 16) >= 0 && Character.digit(name.charAt(i + 2), 16) >= 0) {
                bytes.write(Character.digit(name.charAt(i + 1), 16) * 16 + Character.digit(name.charAt(i + 2), 16));
                i += 2;
            } else {
                // Every other character goes in as its UTF-8 bytes, so it mixes with the decoded
                // bytes in one stream.
                byte[] encoded = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(encoded, 0, encoded.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
