package norterex;

/**
 * Told when the user asks to close the view a table belongs to.
 */
interface ViewCloseListener {
  /**
   * Called on the user's request; the listener decides what closing does.
   */
  void closeView();
}
