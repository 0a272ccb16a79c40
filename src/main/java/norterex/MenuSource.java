package norterex;

/**
 * What a project scope offers to the menus of its window: the workspace and local preferences
 * that menu actions change, and the persistence service that stores them.
 */
public interface MenuSource {
   Workspace getWorkspace();

   LocalPrefs getLocalPrefs();

   PersistenceService getPersistence();
}
