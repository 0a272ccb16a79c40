package norterex;

/**
 * Gives the status handler of a repository root.
 */
public interface StatusHandlerProvider {
   /**
    * The handler of the root that the project context belongs to.
    */
   StatusHandler getStatusHandler(ProjectContext projectContext);
}
