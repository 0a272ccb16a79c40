package norterex;

/**
 * Menu element that a visitor walks and that can be stored and restored.
 */
interface MenuStructureEntry extends Persistable {

  /**
   * A single shared instance, since interface fields are static and final; every use gets the same
   * entry.
   */
  MenuStructureEntry PLACEHOLDER = new PlaceholderEntry();

  void accept( MenuVisitor visitor );

}
