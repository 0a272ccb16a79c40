package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Adapts a StyledText to TextWidget; styledText must be set before use.
 */
final class TextControlAdapter implements TextWidget {
   StyledText styledText;

   public Control getControl() {
      StyledText result = this.styledText;
      if(result != null) {
         return result;
      } else {
         throw new IllegalStateException("@NotNull method must not return null");
      }
   }

   public String getText() {
      return this.styledText.getText();
   }

   public void setText(String text) {
      this.styledText.setText(text);
   }

   public void insertText(String text) {
      this.styledText.insert(text);
   }

   public int getCaretOffset() {
      return this.styledText.getCaretOffset();
   }

   /**
    * A 1-pixel-wide caret box in client coordinates, shifted down 3 pixels and one line tall, used
    * to place the popup.
    */
   public Rectangle getCaretRectangle() {
      Point location = this.styledText.getLocationAtOffset(this.getCaretOffset());
      return new Rectangle(location.x + this.styledText.getClientArea().x, location.y + this.styledText.getClientArea().y + 3, 1, this.styledText.getLineHeight());
   }

   public boolean hasSelection() {
      // True only for a non-empty selection; a bare caret counts as none.
      return this.styledText.getSelectionCount() > 0;
   }

   public void setSelection(int start, int end) {
      this.styledText.setSelection(start, end);
   }
}
