package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * File items and status-only items together with their collected statuses.
 */
public final class FileChangeSet extends ChangeSetBase
{
   /**
    * Shared empty set built from immutable empty lists.
    */
   public static final FileChangeSet EMPTY =
      FileChangeSet.of(Collections.emptyList(), Collections.emptyList());
   /**
    * Collects the index and working tree statuses of file items only. Status-only items add
    * nothing.
    */
   private final IndexWorktreeState statusSet = new IndexWorktreeState();


   /**
    * Builds a set from file items and status-only items, in that order.
    */
   public static FileChangeSet of(
      List files, List status)
   {
      return new FileChangeSet(files, status);
   }


   public static FileChangeSet fromStatus(
      RefSelection entries, PathPairPredicate filter)
   {
      // Only the refs that pass the filter become items.
      List prior = entries.filterRefs(filter);
      List files =
         new ArrayList();

      for (FileNode node : (List<FileNode>)prior)
      {
         files.add(new FileStatusItem(node.getEntryPath(true),
                                            node.getStatusInfo(),
                                            node.getStatusType()));
      }

      // Built from files alone, so the status-only part is always empty.
      return new FileChangeSet(files, new HashSet());
   }


   /**
    * Keeps what a discard would touch in the index. Files that are not staged are dropped
    * entirely.
    */
   public static FileChangeSet toDiscardable(
      FileChangeSet changes)
   {
      List files =
         new ArrayList();

      for (FileStatusItem file : (List<FileStatusItem>)changes.getFiles())
      {
         ChangeType indexStatus = file.getIndexStatus();

         if (ChangeType.isStaged(indexStatus))
         {
            // Staged files are kept with the working tree forced to UNCHANGED, so only their index
            // change remains.
            files.add(new FileStatusItem(file.getPath(),
                                               indexStatus,
                                               ChangeStatus.UNCHANGED));
         }
      }

      List status =
         new ArrayList();

      for (StatusItem stat : (List<StatusItem>)changes.getStatusOnly())
      {
         LocalChangeKind statusType = stat.getStatusType();

         // REMOVED_MODIFIED is reduced to REMOVED before the index check.
         if (statusType == LocalChangeKind.REMOVED_MODIFIED)
         {
            // For example, a REMOVED_MODIFIED item becomes REMOVED and is then kept only if
            // REMOVED counts as an index change.
            statusType = LocalChangeKind.REMOVED;
         }
         if (LocalChangeKind.hasIndexChange(statusType))
         {
            status.add(new StatusItem(stat.getPath(), statusType));
         }
      }

      return new FileChangeSet(files, status);
   }


   /**
    * Keeps the files whose working tree status is not pending, and the status-only items that have
    * a working tree change.
    */
   public static FileChangeSet toUnstaged(
      FileChangeSet changes)
   {
      List files =
         new ArrayList();

      for (FileStatusItem file : (List<FileStatusItem>)changes.getFiles())
      {
         // Files whose working tree status is pending are dropped.
         if (!ChangeStatus.isPending(file.getWorkingTreeStatus()))
         {
            files.add(file);
         }
      }

      List status =
         new ArrayList();

      for (StatusItem stat : (List<StatusItem>)changes.getStatusOnly())
      {
         if (LocalChangeKind.hasWorkingTreeChange(stat.getStatusType()))
         {
            status.add(stat);
         }
      }

      return new FileChangeSet(files, status);
   }


   /**
    * The collections are raw. The files collection must hold only FileStatusItem.
    */
   public FileChangeSet(Collection files, Collection status)
   {
      super(files, status);

      // Every element of files is cast to FileStatusItem, so a StatusItem there fails with
      // ClassCastException.
      for (FileStatusItem file : (Collection<FileStatusItem>)files)
      {
         statusSet.addIndex(file.getIndexStatus());
         statusSet.addWorktree(file.getWorkingTreeStatus());
      }
   }


   /**
    * Whether a file's working tree status, or a status-only item's kind, is one of the given
    * states; the state and status enums are matched by the names they share, such as MISSING.
    */
   public boolean contains(Set states)
   {
      // An empty states set always gives false. Items with a null status are skipped.
      Set names = new HashSet();
      for (Object state : states)
      {
         // Every element of states must be an Enum; any other object throws ClassCastException.
         names.add(((Enum)state).name());
      }
      for (FileStatusItem file : (List<FileStatusItem>)getFiles())
      {
         if (file.getWorkingTreeStatus() != null && names.contains(file.getWorkingTreeStatus().name()))
         {
            return true;
         }
      }
      for (StatusItem stat : (List<StatusItem>)getStatusOnly())
      {
         if (stat.getStatusType() != null && names.contains(stat.getStatusType().name()))
         {
            return true;
         }
      }
      return false;
   }


   /**
    * The index and working tree statuses collected from the files.
    */
   public IndexWorktreeState statusSet()
   {
      return statusSet;
   }


   /**
    * Checks the collected statuses of the files against the given types.
    */
   public boolean matchesAny(Set contentTypes)
   {
      // Only the working tree side of the collected statuses is checked; index statuses play no
      // part.
      return statusSet.hasAnyWorktree(contentTypes);
   }
}
