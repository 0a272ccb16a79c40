package norterex;

/**
 * Ids of actions that views look up by id, besides those of the menus.
 */
public final class ActionIds {
   /**
    * If the registry lacks one of these ids and the action has no name, ActionBuilderBase names it
    * from the string, so "ref-delete" becomes "Ref Delete".
    */
   public static final ActionId DELETE_REF = ActionId.of("ref-delete");
   public static final ActionId OPEN_FILE = ActionId.of("file-open");
   public static final ActionId PULL = ActionId.of("pull");
   public static final ActionId LOG_GRAPH = ActionId.of("log-graph");
   public static final ActionId LOG_TOOLBAR = ActionId.of("log-toolbar");
   public static final ActionId EXPAND_ALL = ActionId.of("expand-all");
   public static final ActionId EXPAND = ActionId.of("expand");
   public static final ActionId COLLAPSE_ALL = ActionId.of("collapse-all");
   public static final ActionId COLLAPSE = ActionId.of("collapse");

   /**
    * Holds constants only and is never instantiated.
    */
   private ActionIds() {
   }
}
