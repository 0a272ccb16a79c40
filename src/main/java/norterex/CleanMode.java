package norterex;

/**
 * How an update treats local changes of the working copy.
 */
public enum CleanMode {
  /**
   * This is the only constant, so code that switches on this enum sees no other value.
   */
  CLEAN
}
