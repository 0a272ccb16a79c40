package norterex;

/**
 * Produces a blank ToolLauncher on each call, for the persistence layer to fill in.
 */
final class FileStarterFactory implements ObjectFactory {
   public Persistable create() {
      // A new, unfilled instance on every call; none is shared.
      return new FileStarter();
   }
}
