package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A text field that completion is bound to. It is also the TextWidget that the completion popup
 * works on: the caret offset is the caret position, and a selection is set by select.
 */
public interface TextField extends TextWidget {

  @NotNull
  Control getControl();

  String getText();

  void setText(String text);

  int getCaretPosition();

  void select(int start, int end);

  @Override
  default int getCaretOffset() {
    // The completion popup reads the caret through this method, so it always equals
    // getCaretPosition.
    return getCaretPosition();
  }

  @Override
  default void setSelection(int start, int end) {
    // Selections made by the popup go through select with the same start and end.
    select(start, end);
  }
}
