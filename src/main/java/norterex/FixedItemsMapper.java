package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Provides the same list for every view, ignoring the view passed in.
 */
class FixedItemsMapper extends CommitSource<LogGraphView> {
   final List items;
   final CommitGraphLoader owner;

   FixedItemsMapper(CommitGraphLoader owner, List items) {
      this.owner = owner;
      this.items = items;
   }

   @Override
   public Collection getItems(LogGraphView data) {
      // Returns the stored list itself, so callers see later changes to it and must not modify it.
      return items;
   }
}
