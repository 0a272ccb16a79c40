package norterex;

/**
 * The options a command on the repository configuration runs with.
 */
public interface CommandOptions {
}
