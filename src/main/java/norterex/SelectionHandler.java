package norterex;

/**
 * Updates the rows of a view after its line model changed, and is told when the work is complete.
 */
public interface SelectionHandler {
  /**
   * Brings the view's rows in line with the changed model.
   */
  void applyChanges(LineModel model, ScrollableView view);

  void onCompleted();
}
