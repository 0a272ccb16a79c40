package norterex;

/**
 * Produces a blank FileType2 each time, presumably to be filled in by a persistence reader.
 */
final class ExternalToolFactory implements ObjectFactory {
   public Persistable create() {
      return new FileType2();
   }
}
