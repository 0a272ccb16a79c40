package norterex;

/**
 * User-visible texts for the comparison options and colour settings.
 */
public final class CompareStrings {
  public static String ignoreWhitespaceText() {
    return "Ignore whitespace for line comparison";
  }


  public static String ignoreWhitespaceTitle() {
    return "Ignore Whitespace for Line Comparison";
  }


  /**
   * Abbreviated form for places with little space.
   */
  public static String ignoreWhitespaceShort() {
    return "Ignore Whitesp.";
  }


  public static String ignoreWhitespaceTooltip() {
    return "If selected, whitespace changes will be ignored by the line comparison.";
  }


  public static String ignoreCaseText() {
    return "Ignore case changes for line comparison";
  }


  public static String ignoreCaseTitle() {
    return "Ignore Case Change for Line Comparison";
  }


  public static String ignoreCaseTooltip() {
    return "If selected, case changes will be ignored by the line comparison.";
  }


  public static String innerLineTitle() {
    return "Inner-Line Comparison";
  }


  public static String generalTitle() {
    return "General";
  }


  public static String compareTitle() {
    return "Compare";
  }


  /**
   * Title of the preferences page for comparing the working tree.
   */
  public static String getWorkingTreeTitle() {
    return "Working Tree Compare";
  }

  public static String trimInnerLineText() {
    return "Trim equal start/end of Inner-Line changes";
  }


  public static String foregroundTitle() {
    return "Foreground";
  }


  public static String textTitle() {
    return "Text";
  }


  public static String whitespaceTitle() {
    return "Whitespace";
  }


  public static String backgroundTitle() {
    return "Background";
  }


  public static String editableTitle() {
    return "Editable";
  }


  public static String readOnlyTitle() {
    return "Read-Only";
  }


  public static String gutterTitle() {
    return "Gutter";
  }


  public static String modifiedTitle() {
    return "Modified";
  }


  public static String addedTitle() {
    return "Added";
  }


  public static String removedTitle() {
    return "Removed";
  }


  public static String focusNextText() {
    return "Focus next change after accepting change (Take Left/Take Right)";
  }
}
