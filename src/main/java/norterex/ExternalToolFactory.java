package norterex;

/**
 * Produces a blank ExternalTool each time, presumably to be filled in by a persistence reader.
 */
final class ExternalToolFactory implements ObjectFactory {
   public Persistable create() {
      return new ExternalTool();
   }
}
