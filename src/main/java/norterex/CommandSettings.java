package norterex;

/**
 * The settings a background command is created with.
 */
public interface CommandSettings {
}
