package norterex;

/**
 * Where the preview scrolls once a result is shown.
 */
public enum ScrollTarget {
  TO_FIRST_CHANGE,
  TO_LAST_CHANGE,
  NONE
}
