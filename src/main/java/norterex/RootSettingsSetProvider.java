package norterex;

/**
 * Gives access to the shared set of root settings.
 */
public interface RootSettingsSetProvider {
    RootSettingsSet getRootSettingsSet();
}
