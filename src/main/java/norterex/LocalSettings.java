package norterex;

/**
 * The per-installation settings a project scope reads through, handed on as its settings source.
 */
public interface LocalSettings extends SettingsSource {
}
