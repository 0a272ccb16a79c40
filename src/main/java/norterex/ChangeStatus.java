package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Working tree status of a file.
 */
public enum ChangeStatus
{
   /**
    * Declaration order is the sort order of getOrder; inserting or moving a constant changes how
    * files sort.
    */
   UNCHANGED,
   MODIFIED,
   TYPE_CHANGED,
   MISSING,
   UNTRACKED,
   STAGED,
   UNSTAGED,
   LOCAL,
   UNKNOWN,
   modified,
   changed,
   added,
   ignored,
   NONE,
   CONFLICT;


   /**
    * Position of the status when files are sorted by their working tree state.
    */
   public int getOrder()
   {
      return ordinal();
   }


   public static Set of(ChangeStatus... statuses)
   {
      // EnumSet.copyOf throws on an empty collection, so no arguments need their own empty set.
      if (statuses.length == 0)
      {
         return Collections.unmodifiableSet(EnumSet.noneOf(ChangeStatus.class));
      }
      return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(statuses)));
   }


   public static boolean isClean(ChangeStatus status)
   {
      return status == UNCHANGED;
   }


   /**
    * Whether the working tree content differs from the index.
    */
   public static boolean isChanged(ChangeStatus status)
   {
      // Upper and lower case constants both count as changed; MISSING, UNTRACKED and LOCAL do not.
      return status == MODIFIED ||
             status == TYPE_CHANGED ||
             status == modified ||
             status == changed ||
             status == added;
   }


   /**
    * Whether the status is not known yet.
    */
   public static boolean isPending(ChangeStatus status)
   {
      return status == UNKNOWN;
   }


   /**
    * Whether the status is a change of the working tree itself.
    */
   public static boolean isWorktree(ChangeStatus status)
   {
      return status == MISSING || status == LOCAL || isChanged(status);
   }


   public static boolean isValid(ChangeStatus status)
   {
      return status != null;
   }
}
