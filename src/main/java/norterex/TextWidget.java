package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * The text control that a completion popup works on. As the popup's document, its prefix is the
 * text before the caret, in which the proposal provider finds the word to complete.
 */
public interface TextWidget extends EditorDocument {

   Control getControl();

   String getText();

   default String getPrefix() {
      // Text from the start up to the caret; a caret offset beyond the text length makes substring
      // throw.
      return getText().substring(0, getCaretOffset());
   }

   int getCaretOffset();

   void insertText(String text);

   /**
    * True only for a non-empty selection.
    */
   boolean hasSelection();

   void setSelection(int start, int end);
}
