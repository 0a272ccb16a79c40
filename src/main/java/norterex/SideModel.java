package norterex;

/**
 * Change list of one side of the diff.
 */
public final class SideModel extends ChangeList {

  /**
   * Drops every change, so the side can be laid out anew.
   */
  public void reset() {
    clear();
  }
}
