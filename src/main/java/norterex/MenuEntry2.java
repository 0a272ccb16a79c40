package norterex;

/**
 * Menu element that a visitor walks and that can be stored and restored.
 */
interface MenuEntry2 extends Persistable {

  MenuEntry2 PLACEHOLDER = new PlaceholderEntry();

  void accept( MenuVisitor visitor );

}
