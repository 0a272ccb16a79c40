package norterex;

public interface DataListener {

  /**
   * Called after the built-in items are added, every time the menu is rebuilt.
   */
  void configure(MenuBuilder menu);

}
