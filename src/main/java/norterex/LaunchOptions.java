package norterex;

/**
 * The options the program was started with.
 */
public final class LaunchOptions {
    /**
     * Null when no path was given. Otherwise the path is stored as it was typed.
     */
    private final String path;

    public LaunchOptions(String path) {
        this.path = path;
    }

    /**
     * The file or directory given on the command line to open, null when none was given.
     */
    public String getPath() {
        return path;
    }
}
