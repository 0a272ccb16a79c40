package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Index change type of a file, the kind of a recorded path (file or directory) and the kind of a
 * stage or unstage notification.
 */
public enum ChangeType
{
   /**
    * Declaration order is the sort order of getRank, so where a constant stands decides where
    * files of that type sort.
    */
   none,
   UNCHANGED,
   ADDED,
   MODIFIED,
   DELETED,
   RENAMED,
   COPIED,
   CONFLICT,
   CONFLICTED,
   CONFLICTING,
   UNTRACKED,
   IGNORED,
   FILE,
   DIRECTORY,
   STAGE,
   UNSTAGE,
   PLAIN,
   DIRTY,
   INCOMING,
   UNKNOWN;


   /**
    * Position of the type when files are sorted by their index state.
    */
   public int getRank()
   {
      return ordinal();
   }


   public static Set of(ChangeType... types)
   {
      // EnumSet.copyOf rejects an empty collection, so no arguments give an empty set here.
      if (types.length == 0)
      {
         return Collections.unmodifiableSet(EnumSet.noneOf(ChangeType.class));
      }
      return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(types)));
   }


   public static Set setOf(ChangeType... types)
   {
      return of(types);
   }


   /**
    * Whether the change has two sides that a comparison can show.
    */
   public static boolean isComparable(ChangeType type)
   {
      // ADDED and DELETED are left out, as only one side of them exists.
      return type == MODIFIED ||
             type == RENAMED ||
             type == COPIED;
   }


   /**
    * Whether the type is a change recorded in the index that can be unstaged.
    */
   public static boolean isStaged(ChangeType type)
   {
      return type == ADDED ||
             type == MODIFIED ||
             type == DELETED ||
             type == RENAMED ||
             type == COPIED;
   }
}
