package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts path names between their stored bytes and text with the path name encoding of the
 * repository's configuration; without a configured encoding, UTF-8.
 */
public class DefaultPathConverter implements PathConverter {
    @NotNull
    private final Charset charset;

    public DefaultPathConverter(@Nullable String encoding) {
        // Null or empty means UTF-8; an unknown or illegal name throws from Charset.forName.
        this.charset = Charset.forName(encoding != null && !encoding.isEmpty() ? encoding : "UTF-8");
    }

    @NotNull
    public String getEncoding() {
        return charset.name();
    }

    @NotNull
    public byte[] encode(@NotNull String path) {
        // Characters the charset cannot map become its replacement bytes instead of failing.
        return path.getBytes(charset);
    }

    @NotNull
    public String decode(@NotNull byte[] data) {
        return new String(data, charset);
    }
}
