package norterex;

/**
 * Settings of a project that are stored with the application's settings.
 */
public interface BaseProjectSettings extends Persistable {
}
