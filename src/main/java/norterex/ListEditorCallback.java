package norterex;

/**
 * Creates and edits the items of a list that list-editor buttons manage, each in a dialog of its
 * own.
 */
public interface ListEditorCallback {
   /**
    * The new item, or null when the dialog was cancelled.
    */
   Object addTool(DialogOwner dialog);

   /**
    * Edits the item in place; false when the dialog was cancelled.
    */
   boolean editTool(Object item, DialogOwner dialog);
}
