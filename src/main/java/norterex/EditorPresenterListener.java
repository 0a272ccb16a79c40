package norterex;

public interface EditorPresenterListener {
  /**
   * Called when a presenter attaches.
   */
  void onAttached(EditorPresenter presenter);
}
