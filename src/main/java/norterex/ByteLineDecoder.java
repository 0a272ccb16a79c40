package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Converts strings into their byte representation and vice versa.
 */
public interface ByteLineDecoder {
    /**
     * Shared default that converts with the platform charset and does no escaping.
     */
    ByteLineDecoder DEFAULT = new IdentityPathCodec();

    byte[] encode(@NotNull String value) throws VcsException;

    String decode2(@NotNull byte[] bytes);

    String normalize(String value);

    /**
     * The string that the bytes stand for; the same as decode2.
     */
    default String decode(@NotNull byte[] bytes) {
        return decode2(bytes);
    }

    /**
     * The bytes that stand for the string; the same as encode.
     */
    default byte[] toBytes(@NotNull String value) throws VcsException {
        return encode(value);
    }
}
