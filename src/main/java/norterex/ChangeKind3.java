package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * States of a node or status-only item in the changes view: the upper-case kinds describe files and
 * submodules, the lower-case kinds the summary of a commit selection.
 */
public enum ChangeKind3
{
   DEFAULT,
   UNCHANGED,
   VERSIONED,
   MODIFIED,
   MODIFIED_STAGED,
   ADDED,
   REMOVED,
   REMOVED_MODIFIED,
   MISSING,
   CONFLICTED,
   UNVERSIONED,
   IGNORED,
   UNREGISTERED,
   UNINITIALIZED,
   UNCOMMITTED,
   modified,
   ignored,
   deleted,
   implied;


   public static Set of(ChangeKind3... kinds)
   {
      if (kinds.length == 0)
      {
         return Collections.unmodifiableSet(EnumSet.noneOf(ChangeKind3.class));
      }
      return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
   }


   public static Set setOf(ChangeKind3... kinds)
   {
      return of(kinds);
   }


   /**
    * Kinds whose change is recorded in the index (staged).
    */
   public static boolean hasIndexChange(ChangeKind3 kind)
   {
      return kind == ADDED || kind == REMOVED || kind == MODIFIED_STAGED || kind == CONFLICTED;
   }


   /**
    * Kinds whose change exists only in the working tree.
    */
   public static boolean hasWorkingTreeChange(ChangeKind3 kind)
   {
      return kind == MODIFIED ||
             kind == MISSING ||
             kind == REMOVED_MODIFIED ||
             kind == UNVERSIONED ||
             kind == CONFLICTED;
   }


   public static boolean isStaged(ChangeKind3 kind)
   {
      return kind == ADDED || kind == REMOVED || kind == MODIFIED_STAGED;
   }


   /**
    * Opaque nodes have no checked-out content that could be scanned for files, such as submodules
    * that are missing, not initialized or not registered.
    */
   public static boolean isOpaque(ChangeKind3 kind)
   {
      return kind == MISSING || kind == UNINITIALIZED || kind == UNREGISTERED || kind == UNCOMMITTED;
   }


   /**
    * Special kinds are the modified ones, whose sort mode may imply further changes.
    */
   public static boolean isSpecial(ChangeKind3 kind)
   {
      return kind == modified || kind == MODIFIED || kind == MODIFIED_STAGED;
   }
}
