package norterex;

/**
 * Creates blank toolbar buttons when a stored toolbar structure is loaded.
 */
final class DefaultDialogSettings implements ObjectFactory {

  @Override
  public Persistable create() {
    // Returns a new blank button on each call, for the loader to fill.
    return ToolBarButton.create();
  }
}
