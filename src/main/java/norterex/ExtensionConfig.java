package norterex;

/**
 * The configuration an hg extension process is started with.
 */
public interface ExtensionConfig {
}
