package norterex;

/**
 * Told when a model that it watches changes.
 */
interface ModelChangeListener {

  /**
   * Called after each change of a watched model.
   */
  void onModelChanged();
}
