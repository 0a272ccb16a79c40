package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides the items for a log graph view as the fixed extra items plus the refs the owner's
 * options collect from that view.
 */
class CollectingProviderMapper extends CommitSource<LogGraphView> {
   final List extraItems;
   final CommitGraphLoader owner;

   CollectingProviderMapper(CommitGraphLoader owner, List extraItems) {
      this.owner = owner;
      this.extraItems = extraItems;
   }

   @Override
   public Collection getItems(LogGraphView data) {
      // A set, so an item that is both an extra item and a collected ref appears once; iteration
      // order is not preserved.
      Set result = new HashSet();
      result.addAll(extraItems);
      result.addAll(CommitTreeNode.flatten(owner.options.collectRefs(data)));
      return result;
   }
}
