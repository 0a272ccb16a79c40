package norterex;

/**
 * The operations on a working copy that a busy check names when it tells the user that one can't
 * start now.
 */
final class Operations {
  private static final String MERGE = "Merge";

  private Operations() {
  }

  static String merge() {
    // This is the name shown to the user in the busy message.
    return MERGE;
  }
}
