package norterex;

/**
 * Creates a blank Persistable of one registered type, for the deserializer to fill through readFrom.
 */
public interface ObjectFactory {

  /**
   * readFrom fills the returned object, so it must start blank.
   */
  public Persistable create();

}
