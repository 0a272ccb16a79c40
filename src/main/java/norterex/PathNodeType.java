package norterex;

/**
 * The kind of mark a route of the commit graph leaves in a column of a row: an arrow pointing up
 * to the route's start, or down to its end, where the route leaves the visible rows.
 */
public enum PathNodeType {
  /**
   * The route continues above the first visible row.
   */
  ARROW_UP,
  /**
   * The route continues below the last visible row.
   */
  ARROW_DOWN
}
