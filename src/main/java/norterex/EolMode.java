package norterex;

/**
 * How line endings count when working tree content is compared with the index: TRUE normalizes
 * CRLF to LF, AUTO does so for text whose index blob has no CRLF, FALSE compares the bytes as they
 * are.
 */
public enum EolMode {
  TRUE,
  FALSE,
  /**
   * Leaves text alone when its index blob already holds CRLF.
   */
  AUTO
}
