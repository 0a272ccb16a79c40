package norterex;

/**
 * Produces a blank ExternalTool each time, presumably to be filled in by a persistence reader.
 */
final class FileTypeFactory implements ObjectFactory {
   /**
    * Returns an empty FileTypeOpener with no pattern, so it matches nothing until a pattern is
    * set.
    */
   public Persistable create() {
      return new FileTypeOpener();
   }
}
