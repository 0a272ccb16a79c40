package norterex;

/**
 * Simple logging sink with one method per level.
 */
public interface Logger2 {
    void trace(String message);
    void info(String message);
    void warn(String message);
    void error(String message, Throwable error);
    void debug(String message);
}
