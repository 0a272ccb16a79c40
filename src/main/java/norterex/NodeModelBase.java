package norterex;

/**
 * Base of the actions on the selected nodes of a tree: the selection model is their target, and
 * they are re-evaluated whenever the selection changes.
 */
abstract class NodeModelBase extends AbstractAction {

  protected NodeModelBase( final NodeSelectionModel selectionModel ) {
    super( selectionModel );
  }

  /**
   * Runs the action on the current selection if it applies, as its button would.
   */
  public void activate() {
    // Goes through run, the same path as the action's button.
    run();
  }

}
