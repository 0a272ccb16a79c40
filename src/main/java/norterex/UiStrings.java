package norterex;

/**
 * Holds the user-visible texts for editor actions, search dialogs and the compare view.
 */
public final class UiStrings {
  public static String getNextChangeName() {
    return "Next Change";
  }

  public static String getNextChangeLabel() {
    return "Next Change";
  }

  public static String getNextChangeTooltip() {
    return "Go to next change.";
  }

  public static String getPreviousChangeName() {
    return "Previous Change";
  }

  /**
   * The shortened label keeps menu and toolbar text compact; the full name is returned separately.
   */
  public static String getPreviousChangeLabel() {
    return "Prev. Change";
  }

  public static String getPreviousChangeTooltip() {
    return "Go to previous change.";
  }

  public static String getFindTextPrompt() {
    return "Text to Find";
  }

  public static String getCaseSensitiveLabel() {
    return "Case sensitive";
  }

  public static String getForwardLabel() {
    return "Forward";
  }

  public static String getBackwardLabel() {
    return "Backward";
  }

  public static String getDirectionLabel() {
    return "Direction";
  }

  public static String getFindTextTitle() {
    return "Find Text";
  }

  public static String getFindLabel() {
    return "Find";
  }

  public static String getFindNextLabel() {
    return "Find Next";
  }

  public static String getFindNextTooltip() {
    return "Find the next occurrence of the previously found text.";
  }

  public static String getFindPreviousLabel() {
    return "Find Previous";
  }

  public static String getFindPreviousTooltip() {
    return "Find the previous occurrence of the previously found text.";
  }

  public static String getFromCursorLabel() {
    return "From cursor";
  }

  public static String getEntireScopeLabel() {
    return "Entire scope";
  }

  public static String getOriginLabel() {
    return "Origin";
  }

  public static String getNoMoreOccurrencesMessage() {
    return "No (more) occurrences have been found.";
  }

  public static String getUndoLabel() {
    return "Undo";
  }

  public static String getUndoTooltip() {
    return "Undo last change.";
  }

  public static String getRedoLabel() {
    return "Redo";
  }

  public static String getRedoTooltip() {
    return "Redo last undone change.";
  }

  public static String getCopyLabel() {
    return "Copy";
  }

  /**
   * Tooltips for copy and cut describe the whole-line behavior used when no text is selected.
   */
  public static String getCopyTooltip() {
    return "Copy the selected text to the clipboard. If none is selected, the whole current line is copied.";
  }

  public static String getCutLabel() {
    return "Cut";
  }

  public static String getCutTooltip() {
    return "Cut the selected text and put it into the clipboard. If none is selected, the whole current line will be cut.";
  }

  public static String getPasteLabel() {
    return "Paste";
  }

  public static String getPasteTooltip() {
    return "Paste the clipboard text at the current position. If text is selected, it will be replaced.";
  }

  public static String getTakeLeftBlockLabel() {
    return "Take Left Block";
  }

  public static String getTakeLeftLabel() {
    return "Take Left";
  }

  /**
   * Left and right tooltips mirror each other; keep them consistent when editing either one.
   */
  public static String getTakeLeftTooltip() {
    return "Take the left block to the right. Depending on the left block, this will insert, replace or delete at the right.";
  }

  public static String getTakeRightBlockLabel() {
    return "Take Right Block";
  }

  public static String getTakeRightLabel() {
    return "Take Right";
  }

  public static String getTakeRightTooltip() {
    return "Take the right block to the left. Depending on the right block, this will insert, replace or delete at the left.";
  }

  public static String getLeftBesideRightLabel() {
    return "Left Beside Right";
  }

  public static String getLeftBesideRightTooltip() {
    return "Show the left file beside the right file.";
  }

  public static String getLeftAboveRightLabel() {
    return "Left Above Right";
  }

  public static String getLeftAboveRightTooltip() {
    return "Show the left file above the right file.";
  }

  /**
   * Labels for actions that open a dialog get an ellipsis appended to the dialog's title text.
   */
  public static String getFindSelectedLabel() {
    return DialogStrings.appendEllipsis(getFindLabel());
  }

  public static String getFindSelectedTooltip() {
    return "Find (the selected) text.";
  }

  /**
   * Shares its text with the dialog title, so renaming the title also renames this label.
   */
  public static String getGoToLineLabel() {
    return DialogStrings.appendEllipsis(getGoToLineTitle());
  }

  public static String getGoToLineTooltip() {
    return "Navigate to a line by its number.";
  }

  public static String getGoToLineTitle() {
    return "Go to Line";
  }

  public static String getLineNumberLabel() {
    return "Line Number";
  }

  public static String getSynchronizeScrollingLabel() {
    return "Synchronize Scrolling";
  }

  public static String getSynchronizeScrollingTooltip() {
    return "If selected, scrolling in one file causes the other file to scroll, too.";
  }

  public static String getFindTitle() {
    return "Find";
  }

  /**
   * Both the menu label and the dialog action derive from the same title, so they stay in step.
   */
  public static String getReplaceLabel() {
    return DialogStrings.appendEllipsis(getReplaceTitle());
  }

  public static String getReplaceTooltip() {
    return "Find text and replace it with another.";
  }

  public static String getReplaceWithLabel() {
    return "Replace With";
  }

  public static String getReplaceTitle() {
    return "Replace";
  }

  public static String getReplaceActionLabel() {
    return "Replace";
  }

  /**
   * The flag selects which end of the document the search wraps to.
   */
  public static String getContinuePrompt(boolean beginning) {
    return beginning
        ? "Do you want to continue from the beginning of the document?"
        : "Do you want to continue from the end of the document?";
  }

  /**
   * The flag is the search direction; true reports reaching the end of the document.
   */
  public static String getNotFoundMessage(boolean forward) {
    return forward
        ? "No occurrences have been found until the end of the document."
        : "No occurrences have been found until the beginning of the document.";
  }

  /**
   * Titles the button that restarts a search from the end the search wrapped to.
   */
  public static String getFindFromStartOrEndLabel(boolean beginning) {
    return beginning ? "Find from Beginning" : "Find from End";
  }
}
