package norterex;

/**
 * How a repository root handles the working tree after incoming changes: whether it is updated and
 * whether new heads are merged.
 */
public interface StatusHandler {
   boolean isUpdate();

   /**
    * Whether incoming new heads are merged.
    */
   boolean isMergeNewHeads();
}
