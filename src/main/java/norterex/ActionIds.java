package norterex;

/**
 * Ids of actions that views look up by id, besides those of the menus.
 */
public final class ActionIds {
   public static final ActionId DELETE_REF = ActionId.of("ref-delete");
   public static final ActionId OPEN_FILE = ActionId.of("file-open");
   public static final ActionId PULL = ActionId.of("pull");

   private ActionIds() {
   }
}
