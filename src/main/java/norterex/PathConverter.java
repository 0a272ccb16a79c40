package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Converts a repository's path names between their stored bytes and text, in the path name
 * encoding of the repository.
 */
public interface PathConverter extends ByteLineDecoder {

    @NotNull
    String getEncoding();

    @NotNull
    byte[] encode(@NotNull String path);

    @NotNull
    String decode(@NotNull byte[] data);

    /**
     * Same result as decode.
     */
    default String decode2(@NotNull byte[] bytes) {
        return decode(bytes);
    }

    /**
     * The path name encoding needs no escapes, so a value is already in its normal form.
     */
    default String normalize(String value) {
        return value;
    }

    /**
     * The work tree relative name of a path as the repository stores it ('/' separated), in the
     * form of the platform.
     */
    @NotNull
    default String resolve(@NotNull String path) {
        String name = path;
        // All leading slashes are removed: "/a/b" becomes "a/b", which is "a\b" on Windows.
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name.replace('/', java.io.File.separatorChar);
    }

    @NotNull
    default String findBranchByRemote(@NotNull String path) {
        // Same result as resolve.
        return resolve(path);
    }
}
