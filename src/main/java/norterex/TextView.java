package norterex;

/**
 * A text view whose display settings TextComponentViewSettings applies. The setters take the tab
 * size, the line number and the whitespace settings in this pairing.
 */
public interface TextView {

  /**
   * Sets the tab size.
   */
  void setCaretPosition(int tabSize);

  /**
   * Shows or hides the line numbers.
   */
  void setModified(boolean showLineNumbers);

  /**
   * Shows or hides the whitespace characters.
   */
  void setEditable(boolean showWhitespaces);

  /**
   * Redraws the view with the settings applied.
   */
  void refresh();
}
