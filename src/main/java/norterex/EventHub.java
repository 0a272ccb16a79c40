package norterex;

/**
 * The hub of settings changes: a change recorded for a key reaches every listener registered for
 * that key, for a key above it or for a key below it.
 */
public interface EventHub extends StateHolder, SettingsRegistry {
}
