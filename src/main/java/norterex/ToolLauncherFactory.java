package norterex;

/**
 * Produces a blank FileStarter on each call, for the persistence layer to fill in.
 */
final class ToolLauncherFactory implements ObjectFactory {
   public Persistable create() {
      return new FileStarter();
   }
}
