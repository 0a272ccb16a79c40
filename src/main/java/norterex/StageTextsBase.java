package norterex;

/**
 * Class StageTextsBase provides the texts shared by the stage dialogs and messages.
 */
public class StageTextsBase {

   /**
    * @postcondition RESULT != null
    */
   public static String getTitle() {
      // This is fixed text, so the postcondition holds on every call.
      return "Stage";
   }
}
