package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.util.SVNEncodingUtil;

/**
 * Converts paths to bytes in the configured charset. Escapes are "%" plus at least four hex
 * digits: "%00xx" for one raw byte, "%0025" for a literal percent, and plain runs such as "%c3a9"
 * for multi-byte UTF-8. The cached encoder and decoder are stateful, so one instance must not be
 * used by several threads at once.
 */
@SuppressWarnings("Duplicates")
public class PercentEncoder implements ByteLineDecoder {
    private final String encodingName;
    private CharsetEncoder encoder;
    private CharsetDecoder decoder;

    /**
     * A null name falls back to UTF-8. An unknown name fails only on first use, as a VcsException.
     */
    public PercentEncoder(String encodingName) {
        if (encodingName == null) {
            encodingName = "UTF-8";
        }
        this.encodingName = encodingName;
        encoder = null;
    }

    @NotNull
    public byte[] encode(@NotNull String s) throws VcsException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        byte[] bs;
        try {
            encodeInto(s, buffer);
            bs = buffer.toByteArray();
        } catch (UnsupportedEncodingException e) {
            throw encodingError(e);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        finally {
            SvnFileUtils.closeQuietly(buffer);
        }
        return bs;
    }

    @NotNull
    public String decode2(@NotNull byte[] bs) {
        StringBuilder stringBuilder = new StringBuilder();
        decodeBytes(bs, stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * This decodes with the plain charset, not with decode2. Escapes written by encode therefore
     * stay as text, while an input "%00xx" collapses to its byte: in UTF-8, "a%0041" becomes "aA".
     */
    @SneakyThrows
    public String normalize(String s) {
        try {
            return new String(encode(s), encodingName);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(e);
        } catch (UnsupportedCharsetException e) {
            throw encodingError(e);
        } catch (IllegalCharsetNameException e) {
            throw illegalEncodingError(e);
        }
    }

    private void encodeInto(@NotNull String s, @NotNull ByteArrayOutputStream out) throws UnsupportedEncodingException {
        int i = 0;
        while (i < s.length()) {
            i = encodeAt(s, i, out);
        }
    }

    /**
     * Each branch consumes one char, except a "%00xx" escape, which consumes five, and a surrogate
     * pair, which consumes two. The percent
     * test comes first so that a percent never reaches the direct-write branch.
     */
    private int encodeAt(@NotNull String s, int i, @NotNull ByteArrayOutputStream out) {
        char c = s.charAt(i);
        if (isPercent(c)) {
            return escapePercent(s, i, out);
        } else if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
            return encodeSurrogatePair(s.substring(i, i + 2), i, out);
        } else if (isUnreservedChar(c) && !SVNEncodingUtil.isASCIIControlChar(c)) {
            writeChar(c, out);
        } else if (canEncodeChar(c) && !SVNEncodingUtil.isASCIIControlChar(c)) {
            writeCharEncoded(c, out);
        } else {
            writeUtf8Escaped(c, out);
        }
        return i + 1;
    }

    /**
     * A percent followed by four hex digits looks like an escape. "%00xx" is taken as an already
     * escaped byte and written raw. Any other such percent becomes "%0025", and its digits follow
     * literally, so decoding restores them. A percent without four hex digits stays literal, as
     * decoding also leaves it.
     */
    @SneakyThrows
    private int escapePercent(@NotNull String s, int i, @NotNull ByteArrayOutputStream out)  {
        if (hasHexPairAt(s, i + 1)) {
            if (isNullEscapeAt(s, i + 1)) {
                // Skips the percent and the "00" to reach the byte's two hex digits.
                int i3 = i + 1 + "00".length();
                byte b = parseHexByteAt(s, i3, i3 + 2);
                out.write(b);
                return i + 1 + "00".length() + 2;
            } else {
                out.write("%0025".getBytes());
            }
        } else {
            out.write('%');
        }
        return i + 1;
    }

    @SneakyThrows
    private int encodeSurrogatePair(@NotNull String pair, int i, @NotNull ByteArrayOutputStream out) {
        if (getEncoder().canEncode(pair)) {
            out.write(pair.getBytes(getEncodingName()));
        } else {
            out.write('%');
            for (byte b : pair.getBytes(Charset.forName("UTF-8"))) {
                writeHexDigit(highNibble(b), out);
                writeHexDigit(lowNibble(b), out);
            }
        }
        return i + 2;
    }

    private byte parseHexByteAt(@NotNull String s, int i, int i1) {
        return parseHexByte(s.subSequence(i, i1));
    }

    private boolean isNullEscapeAt(@NotNull String s, int i) {
        return s.charAt(i) == "00".charAt(0) && s.charAt(i + 1) == "00".charAt(1);
    }

    private boolean hasHexPairAt(@NotNull String s, int i) {
        // Needs four chars after the percent: "00" and then two digits for the byte.
        if (i + 4 > s.length()) {
            return false;
        }
        return isAllHex(s.substring(i, i + 4));
    }

    private boolean allHexAt(@NotNull String s, int i, int i2) {
        for (int i3 = i; i3 < i + i2; i3++) {
            if (!isHexDigit(s.charAt(i3))) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllHex(@NotNull String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isHexDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isHexDigit(char c) {
        return c >= '0' && c <= '9' ||
                c >= 'a' && c <= 'f' ||
                c >= 'A' && c <= 'F';
    }

    private boolean isUnreservedChar(char c) {
        return PathUtil.isAscii(c);
    }

    private boolean isPercent(char c) {
        return c == '%';
    }

    private void writeChar(char c, @NotNull ByteArrayOutputStream out) {
        out.write(c);
    }

    @SneakyThrows
    private void writeCharEncoded(char c, @NotNull ByteArrayOutputStream out) {
        out.write(String.valueOf(c).getBytes(getEncodingName()));
    }

    /**
     * A one-byte result is padded with "00", so every escape has the four hex digits decodeAt
     * requires. '\n' gives "%000a" and 'é' gives "%c3a9". Forward digits are lower case.
     */
    private void writeUtf8Escaped(char c, @NotNull ByteArrayOutputStream out) {
        byte[] bs = String.valueOf(c).getBytes(Charset.forName("UTF-8"));
        LogHolder.check(bs.length <= 6);
        out.write('%');

        // write padded zeros
        for (int i = 0; i < 2 - bs.length; i++) {
            writeHexDigit((byte)0, out);
            writeHexDigit((byte)0, out);
        }

        for (byte b : bs) {
            byte b2 = highNibble(b);
            byte b3 = lowNibble(b);
            writeHexDigit(b2, out);
            writeHexDigit(b3, out);
        }
    }

    /**
     * The mask drops sign extension: (byte)0xC3 is -61, shifting gives -4, and masking gives 0xC.
     */
    private static byte highNibble(byte b) {
        return (byte)(b >> 4 & 0xf);
    }

    private static byte lowNibble(byte b) {
        return (byte)(b & 0xf);
    }

    private void writeHexDigit(byte b, @NotNull ByteArrayOutputStream out) {
        out.write((byte) Character.forDigit(b, 16));
    }

    /**
     * Bytes the charset cannot decode are kept as "%00xx" escapes, one per byte, so that encode
     * turns them back into the same bytes.
     */
    private void decodeBytes(@NotNull byte[] bytes, @NotNull StringBuilder out) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        CharBuffer charBuffer = CharBuffer.allocate(buffer.limit() * ("%".length() + "00".length() + 2));
        // The cached decoder may still hold state from an earlier call, so it is reset first.
        getDecoder().reset();
        while (buffer.hasRemaining()) {
            charBuffer.clear();

            // endOfInput is false, so a truncated sequence at the end reports underflow, and those
            // trailing bytes are escaped as well.
            CoderResult result = getDecoder().decode(buffer, charBuffer, false);
            charBuffer.flip();

            // Decoded text is appended before any escapes so the output keeps byte order.
            appendDecoded(charBuffer, out);

            // Only the offending bytes are escaped; decoding then resumes right after them.
            if (result.isError()) {
                appendUndecodable(buffer, result.length(), out);
            } else if (result.isUnderflow()) {
                appendUndecodable(buffer, buffer.remaining(), out);
            }
            getDecoder().reset();
        }
        getDecoder().decode(buffer, charBuffer, true);
        getDecoder().flush(charBuffer);
    }

    private void appendUndecodable(ByteBuffer buffer, int length, StringBuilder out) {
        for (int i = 0; i < length; i++) {
            byte b = buffer.get();
            appendEscapedByte(b, out);
        }
    }

    private void appendDecoded(CharBuffer charBuffer, StringBuilder out) {
        StringBuilder decoded = new StringBuilder();
        for (int i = 0; i < charBuffer.limit(); i++) {
            decoded.append(charBuffer.get());
        }
        String decodedString = decoded.toString();
        int j = 0;
        while (j < decodedString.length()) {
            j = decodeAt(j, decodedString, out);
        }
    }

    private void appendEscapedByte(byte b, StringBuilder out) {
        out.append('%');
        out.append("00");
        out.append(Character.forDigit(highNibble(b), 16));
        out.append(Character.forDigit(lowNibble(b), 16));
    }

    /**
     * Needs the percent plus four hex digits. Anything shorter is a literal percent, which matches
     * what encode writes.
     */
    private int decodeAt(int i, @NotNull String s, @NotNull StringBuilder out) {
        char c = s.charAt(i);
        if (isPercent(c)) {
            if (i + 4 < s.length() && allHexAt(s, i + 1, 4)) {
                return decodeEscapeAt(i, s, out);
            } else {
                return appendPercentLiteral(i, out);
            }
        } else {
            return appendLiteral(i, out, c);
        }
    }

    private int appendLiteral(int i, @NotNull StringBuilder out, char c) {
        out.append(c);
        return i + 1;
    }

    private int appendPercentLiteral(int i, @NotNull StringBuilder out) {
        return appendLiteral(i, out, '%');
    }

    /**
     * Tried in order: "%0025" for a percent, then "%00" with up to two bytes, then a plain run
     * after the percent. If nothing decodes, only the percent is emitted and scanning resumes at
     * the next char. "%c3a9" yields 'é' and advances five chars.
     */
    private int decodeEscapeAt(int i, @NotNull String s, @NotNull StringBuilder out) {
        if (isPercent0025At(i, s)) {
            out.append('%');
            return i + "%0025".length();
        }

        if (isPercent00At(i, s)) {
            int index = i + "%00".length();
            int len = decodeHexRun(index, s, out, 2);
            if (len != -1) {
                return index + len * 2;
            } // else try to recover the next as a pure percent-encoded offset
        }

        int index = i + "%".length();
        int len = decodeHexRun(index, s, out, Integer.MAX_VALUE);
        if (len == -1) {
            out.append('%');
            return index;
        }
        return index + len * 2;
    }

    // returns the number of bytes consumed, or -1 if no character could be decoded
    private int decodeHexRun(int i, String s, StringBuilder out, int max) {
        // At most six hex pairs are read, bounded further by max and by the chars left. Parsing
        // stops at the first pair that is not hex.
        int len = Math.min(Math.min(s.length() - i, 3 * 4) / 2, max);
        byte[] bytes = new byte[len];
        int count = 0;
        for (int j = 0; j < bytes.length; j++) {
            CharSequence chars = s.subSequence(i + j * 2, i + (j + 1) * 2);
            if (isHexDigit(chars.charAt(0)) && isHexDigit(chars.charAt(1))) {
                bytes[j] = parseHexByte(chars);
                count++;
            } else {
                break;
            }
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, count);
        // The one-char buffer stops the decoder after the first character. buffer.position() is
        // then the number of bytes that character used, and the rest of the run is left for the
        // next step.
        CharBuffer charBuffer = CharBuffer.allocate(1);
        CharsetDecoder decoder = lookupCharset("UTF-8").newDecoder();
        decoder.reset();
        decoder.decode(buffer, charBuffer, true);
        int pos = buffer.position();
        charBuffer.flip();
        // Empty output means the leading bytes did not form a character.
        if (charBuffer.limit() == 0) {
            return -1;
        }
        char c = charBuffer.get();
        out.append(c);
        return pos;
    }

    private byte parseHexByte(@NotNull CharSequence chars) {
        return (byte) Integer.parseInt(String.valueOf(chars), 16);
    }

    private boolean isPercent0025At(int i, @NotNull String s) {
        for (int j = 0; j < "%0025".length(); j++) {
            char c = s.charAt(j + i);
            if (c != "%0025".charAt(j)) {
                return false;
            }
        }
        return true;
    }

    private boolean isPercent00At(int i, @NotNull String s) {
        for (int j = 0; j < "%00".length(); j++) {
            char c = s.charAt(j + i);
            if (c != "%00".charAt(j)) {
                return false;
            }
        }

        return true;
    }

    @NotNull
    private String getEncodingName() {
        return encodingName;
    }

    private boolean canEncodeChar(char c) {
        return getEncoder().canEncode(String.valueOf(c));
    }

    @NotNull
    private CharsetDecoder getDecoder() {
        // Created lazily and reused across calls, which is why callers reset it before decoding.
        if (decoder == null) {
            decoder = getCharset().newDecoder();
        }
        return decoder;
    }

    @NotNull
    private CharsetEncoder getEncoder() {
        if (encoder == null) {
            encoder = getCharset().newEncoder();
        }
        return encoder;
    }

    @NotNull
    private Charset getCharset() {
        return lookupCharset(getEncodingName());
    }

    @NotNull
    @SneakyThrows
    private Charset lookupCharset(@NotNull String encodingName2) {
        Charset forName;
        try {
            forName = Charset.forName(encodingName2);
        } catch (IllegalCharsetNameException e) {
            throw illegalEncodingError(e);
        } catch (UnsupportedCharsetException e) {
            throw encodingError(e);
        }
        return forName;
    }

    private VcsException encodingError(Exception e) {
        return new VcsException("Unsupported path encoding '" + getEncodingName() + "', please check the repository configuration", e);
    }

    private VcsException illegalEncodingError(IllegalCharsetNameException e) {
        return new VcsException("Illegal path encoding '" + getEncodingName() + "', please check the repository configuration", e);
    }
}
