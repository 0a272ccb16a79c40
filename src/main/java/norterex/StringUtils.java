package norterex;

public class StringUtils {
    /**
     * Windows and macOS file names are compared without case.
     */
    public static final boolean caseInsensitive = Platform.isWindows() || Platform.isMac();

    public static boolean equalsFileName(String name, String other) {
        if (caseInsensitive)
            return name.equalsIgnoreCase(other);

        return name.equals(other);
    }

    public static String normalizeCase(String value) {
        if (caseInsensitive)
            return value.toLowerCase();

        return value;
    }

    /**
     * Returns null if there is no dot, a leading dot only such as ".gitignore", or a trailing dot.
     */
    public static String getExtension(String name) {
        int lastIndexOf = name.lastIndexOf('.');
        if (lastIndexOf <= 0 || lastIndexOf >= name.length() - 1) {
            return null;
        }

        return name.substring(lastIndexOf + 1);
    }
}
