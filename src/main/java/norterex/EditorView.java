package norterex;

import org.eclipse.swt.graphics.Point;

/**
 * Text editor operations on top of line access, using character offsets and line numbers.
 */
public interface EditorView extends TextBatch {
  void commit();

  void discard();

  boolean canUndo();

  boolean canRedo();

  void undo();

  void redo();

  void selectAll();

  boolean isModified();

  void setCaretLine(int line);

  int getCaretLine();

  String getText();

  int getCaretOffset();

  /**
   * Returns the selection range as an SWT Point.
   */
  Point getSelection();

  void setSelection(int start, int end);

  void insertText(String text);

  int getLineAtOffset(int offset);

  int getOffsetAtLine(int line);
}
