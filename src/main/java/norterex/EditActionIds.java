package norterex;

/**
 * Ids of the conflict solver's edit and file actions; the edit and search ids are those the
 * editor's menus bind in ActionBindings, so both windows share their shortcuts.
 */
public final class EditActionIds {
   public static final ActionId UNDO = ActionBindings.undoAction;
   public static final ActionId REDO = ActionBindings.redoAction;
   public static final ActionId CUT = ActionBindings.cutAction;
   public static final ActionId COPY = ActionBindings.copyAction;
   public static final ActionId PASTE = ActionBindings.pasteAction;
   public static final ActionId FIND = ActionBindings.findAction;
   /**
    * Save reuses the conflict actions' id rather than one from ActionBindings.
    */
   public static final ActionId SAVE = ConflictActions.fileSave;
   /**
    * The save variants, revert and open externally get their own ids, which are not shared with
    * ActionBindings.
    */
   public static final ActionId SAVE_AND_STAGE = ActionId.of("file-save-and-stage");
   public static final ActionId SAVE_AND_CLOSE = ActionId.of("file-save-and-close");
   public static final ActionId REVERT = ActionId.of("file-revert");
   public static final ActionId OPEN_EXTERNALLY = ActionId.of("file-open-externally");

   private EditActionIds() {
   }
}
