package norterex;

/**
 * The debug menu action of the Hg window; logs the same thread and memory report as the Git
 * window's debug action.
 */
final class DebugMenuAction extends DebugActions {
   /**
    * Adds nothing; the label and the report come from DebugActions.
    */
   DebugMenuAction() {
   }
}
