package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Converts the path names that the index stores as bytes: Git writes UTF-8, either composed
 * (NFC) or, as on macOS, decomposed, and old repositories may hold names in the platform's
 * encoding.
 */
public final class IndexPathEncoding {

    private IndexPathEncoding() {
    }

    /**
     * The distinct byte forms the path may have in the index: UTF-8 composed, UTF-8 decomposed and
     * the platform's encoding.
     */
    @NotNull
    public static List<byte[]> split(@NotNull String path) {
        List<byte[]> result = new ArrayList<byte[]>();
        // Order is composed, decomposed, platform; duplicates drop out, so an ASCII-only path with
        // an ASCII-compatible platform encoding yields one form.
        add(result, UnicodeNormalizer.normalizeNfc(path).getBytes(StandardCharsets.UTF_8));
        add(result, UnicodeNormalizer.decomposeExceptIdeographs(path).getBytes(StandardCharsets.UTF_8));
        add(result, path.getBytes(Charset.defaultCharset()));
        return result;
    }

    /**
     * Decodes a path name of the index: with the platform's encoding when legacy is set, else as
     * UTF-8 brought to the composed form.
     */
    @NotNull
    public static String decodePath(@NotNull byte[] rawPath, boolean legacy) {
        if (legacy) {
            // Legacy names are decoded as they are, without normalization.
            return new String(rawPath, Charset.defaultCharset());
        }
        return UnicodeNormalizer.normalizeNfc(new String(rawPath, StandardCharsets.UTF_8));
    }

    private static void add(List<byte[]> forms, byte[] form) {
        // Arrays.equals compares contents; List.contains would compare array identity and keep
        // duplicates.
        for (byte[] existing : forms) {
            if (Arrays.equals(existing, form)) {
                return;
            }
        }
        forms.add(form);
    }
}
