package norterex;

/**
 * The owner of the questions that a pull asks: they show under the pull dialog's title.
 */
final class PullDialogs {
  private PullDialogs() {
  }

  /**
   * Follows the pull dialog's title, so both texts change together.
   */
  public static String owner() {
    return PullTexts.getTitle();
  }
}
