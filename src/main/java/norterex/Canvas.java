package norterex;

/**
 * A text editor view whose model and settings can be driven from menus: it searches, copies and
 * moves between changes like any editor presenter, and tells position listeners where its caret
 * and viewport are.
 */
public interface Canvas extends EditorPresenter, TextView {

  /**
   * The listener receives every position change of the view.
   */
  void addPositionListener(PositionSink listener);
}
