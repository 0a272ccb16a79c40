package norterex;

/**
 * The settings that decide how compared content is shown.
 */
public interface DisplaySettings extends Persistable {
}
