package norterex;

/**
 * A two-way compare panel as its key bindings drive it: a compare view whose sides stand beside
 * each other or one over the other.
 */
public interface DiffPanel extends DiffActions {

  /**
   * True while the left side stands over the right one, false while they stand side by side.
   */
  boolean isVertical();

  /**
   * True stacks the sides, false places them side by side.
   */
  void setVertical(boolean vertical);
}
