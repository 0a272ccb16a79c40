package norterex;

/**
 * The text control that a completion popup works on.
 */
public interface TextWidget {

   int getCaretOffset();

   void insertText(String text);

   /**
    * True only for a non-empty selection.
    */
   boolean hasSelection();

   void setSelection(int start, int end);
}
