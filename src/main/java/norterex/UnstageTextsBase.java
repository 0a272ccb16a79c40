package norterex;

/**
 * Class UnstageTextsBase provides the texts shared by the Unstage dialogs and messages.
 */
public class UnstageTextsBase {

   /**
    * @postcondition RESULT != null
    */
   public static String getTitle() {
      // The same word as UnstageStrings.getLabel, kept as a separate literal.
      return "Unstage";
   }
}
