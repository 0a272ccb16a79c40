package norterex;

/**
 * Services of the operating system that a repository view hands on to its log and menu code.
 */
public interface PlatformServices {
}
