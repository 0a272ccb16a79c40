package norterex;

/**
 * Registers a menu provider under an id, the id that IdEntry refers to.
 */
public interface MenuRegistry {

  void register( String id, MenuProvider menuProvider );

}
