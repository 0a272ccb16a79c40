package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The file items and status-only items found for staging or unstaging, which the dialog offers
 * and the operation works on.
 */
public final class StageSelection extends ChangeSetBase
{
   public StageSelection(Collection files, Collection statusOnly)
   {
      super(files, statusOnly);
   }


   /**
    * The selected files that the filter lets through, each with its index and working tree
    * status.
    */
   public static StageSelection select(RefSelection entries, PathPairPredicate filter)
   {
      List files = new ArrayList();

      // Only entries the filter lets through become file items. A selection made here never has
      // status-only items.
      for (FileNode node : (List<FileNode>)entries.filterRefs(filter))
      {
         files.add(new FileStatusItem(node.getEntryPath(true),
                                      node.getStatusInfo(),
                                      node.getStatusType()));
      }

      return new StageSelection(files, Collections.emptyList());
   }


   /**
    * The locations of all items, files first, in their order.
    */
   public FileSet toFileSet()
   {
      List paths = new ArrayList();

      // Every item must be a ChangeItem or the cast throws. File paths come before status-only
      // paths.
      for (Iterator it = getFiles().iterator(); it.hasNext(); )
      {
         paths.add(((ChangeItem)it.next()).getPath());
      }
      for (Iterator it = getStatusOnly().iterator(); it.hasNext(); )
      {
         paths.add(((ChangeItem)it.next()).getPath());
      }

      return new FileSet(paths);
   }
}
