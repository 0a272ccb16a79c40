package norterex;

/**
 * Texts of buttons shared by several dialogs.
 */
public final class ButtonTexts {
   private ButtonTexts() {
   }

   /**
    * The button that closes without saving the changes.
    */
   public static String discardChangesLabel() {
      // The literal is returned as is, the same interned string on every call.
      return "Discard";
   }
}
