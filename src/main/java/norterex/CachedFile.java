package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares version strings of executables, such as "1.7.7.msysgit.0" or "2.39.2 (Apple Git-143)",
 * by their leading numeric parts; a missing part counts as 0, so "1.7" equals "1.7.0".
 */
public final class CachedFile {

    private CachedFile() {
    }

    public static boolean isBefore(@NotNull String version, @NotNull String other) {
        return compare(version, other) < 0;
    }

    public static boolean isAtOrAfter(@NotNull String version, @NotNull String other) {
        return compare(version, other) >= 0;
    }

    private static int compare(String version, String other) {
        List one = parse(version);
        List two = parse(other);
        // Missing parts count as 0: [1, 7] equals [1, 7, 0]; [1, 7] is before [1, 8].
        for (int i = 0; i < Math.max(one.size(), two.size()); i++) {
            int left = i < one.size() ? ((Integer) one.get(i)).intValue() : 0;
            int right = i < two.size() ? ((Integer) two.get(i)).intValue() : 0;
            if (left != right) {
                return left < right ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The numbers of the dotted version, up to the first part that does not start with a digit.
     */
    private static List parse(String version) {
        List numbers = new ArrayList();
        String trimmed = version.trim();
        // Text after the first space is dropped: "2.39.2 (Apple Git-143)" reads as "2.39.2".
        int space = trimmed.indexOf(' ');
        if (space >= 0) {
            trimmed = trimmed.substring(0, space);
        }
        String[] parts = trimmed.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            // A part not starting with a digit ends the version: "1.7.7.msysgit.0" gives [1, 7,
            // 7].
            if (end == 0) {
                break;
            }
            // A part with more digits than fit in an int throws NumberFormatException.
            numbers.add(Integer.valueOf(part.substring(0, end)));
            // A part with trailing text keeps its number but ends parsing: "2.0rc1.5" gives [2,
            // 0].
            if (end < part.length()) {
                break;
            }
        }
        return numbers;
    }
}
