package norterex;

/**
 * Where the start-up pages read the configuration from.
 */
public interface ConfigSource {
}
