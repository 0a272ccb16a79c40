package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Adapts an SWT Text widget to the TextField interface used by completion.
 */
public final class TextFieldAdapter
  implements TextField
{

  @NotNull
  private final Text text;

  public TextFieldAdapter(@NotNull Text text)
  {
    this.text = text;
  }

  @NotNull
  public Control getControl() {
    return this.text;
  }

  public String getText() {
    return this.text.getText();
  }

  public void setText(String value) {
    this.text.setText(value);
  }

  public void insertText(String value) {
    this.text.insert(value);
  }

  public int getCaretPosition() {
    return this.text.getCaretPosition();
  }

  /**
   * One pixel wide and one line high, set 3 pixels below the caret location and shifted by the
   * client area origin.
   */
  public Rectangle getCaretBounds() {
    Point caretLocation = this.text.getCaretLocation();
    return new Rectangle(caretLocation.x + this.text.getClientArea().x, caretLocation.y + this.text.getClientArea().y + 3, 1, this.text.getLineHeight());
  }

  public boolean hasSelection()
  {
    // True only when at least one character is selected; a bare caret does not count.
    return this.text.getSelectionCount() > 0;
  }

  public void select(int start, int end) {
    this.text.setSelection(start, end);
  }
}
