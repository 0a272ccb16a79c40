package norterex;

/**
 * The options the program was started with.
 */
public interface LaunchOptions {
    /**
     * The file or directory given on the command line to open, null when none was given.
     */
    String getPath();
}
