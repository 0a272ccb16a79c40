package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * States of a node or status-only item in the changes view: the upper-case kinds describe files and
 * submodules, the lower-case kinds the summary of a commit selection.
 */
public enum LocalChangeKind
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


   public static Set of(LocalChangeKind... kinds)
   {
      // EnumSet.copyOf throws on an empty collection because it cannot find the enum type, so no
      // arguments are handled separately.
      if (kinds.length == 0)
      {
         // The returned sets are unmodifiable; callers must copy one before adding to it.
         return Collections.unmodifiableSet(EnumSet.noneOf(LocalChangeKind.class));
      }
      return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
   }


   /**
    * Same as of.
    */
   public static Set setOf(LocalChangeKind... kinds)
   {
      return of(kinds);
   }


   /**
    * Kinds whose change is recorded in the index (staged).
    */
   public static boolean hasIndexChange(LocalChangeKind kind)
   {
      // CONFLICTED counts as both an index and a working-tree change; isStaged leaves it out.
      return kind == ADDED || kind == REMOVED || kind == MODIFIED_STAGED || kind == CONFLICTED;
   }


   /**
    * Kinds whose change exists only in the working tree.
    */
   public static boolean hasWorkingTreeChange(LocalChangeKind kind)
   {
      return kind == MODIFIED ||
             kind == MISSING ||
             kind == REMOVED_MODIFIED ||
             kind == UNVERSIONED ||
             kind == CONFLICTED;
   }


   public static boolean isStaged(LocalChangeKind kind)
   {
      // Unlike hasIndexChange, this excludes CONFLICTED.
      return kind == ADDED || kind == REMOVED || kind == MODIFIED_STAGED;
   }


   /**
    * Opaque nodes have no checked-out content that could be scanned for files, such as submodules
    * that are missing, not initialized or not registered.
    */
   public static boolean isOpaque(LocalChangeKind kind)
   {
      // MISSING is both opaque and a working-tree change.
      return kind == MISSING || kind == UNINITIALIZED || kind == UNREGISTERED || kind == UNCOMMITTED;
   }


   /**
    * Special kinds are the modified ones, whose sort mode may imply further changes.
    */
   public static boolean isSpecial(LocalChangeKind kind)
   {
      // Both the lower-case modified of a selection summary and the upper-case file kinds count
      // here.
      return kind == modified || kind == MODIFIED || kind == MODIFIED_STAGED;
   }
}
