package norterex;

/**
 * Fixed dialog labels.
 */
public final class DialogStrings2 {

  public static String conflictLabel() {
    return "Conflict";
  }

  public static String resetLabel() {
    return "Reset to Defaults";
  }
}
