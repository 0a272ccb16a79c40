package norterex;

/**
 * Texts of the Synchronize job and its messages.
 */
public final class SyncStrings {

  private SyncStrings() {
  }

  public static String getTitle() {
    // Same text as SynchronizeStrings.getLabel.
    return "Synchronize";
  }
}
