package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Uses the platform default charset with no escapes; normalize returns its input unchanged.
 */
final class IdentityPathCodec implements ByteLineDecoder {
    @NotNull
    public byte[] encode(@NotNull String value) {
        return value.getBytes();
    }

    @NotNull
    public String decode2(@NotNull byte[] bytes) {
        return new String(bytes);
    }

    public String normalize(String value) {
        return value;
    }
}
