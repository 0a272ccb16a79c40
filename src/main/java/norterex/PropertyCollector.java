package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Records both sides' object ids for watched paths and counts, per parent directory, the parents
 * of mapped paths so each directory can get its most frequent one.
 */
class PropertyCollector
  implements TreeWalkListener
{
  final Set keys;
  final Map firstValues;
  final Map secondValues;
  final HashMap sortOrder;
  final Map candidates;
  final Map winners;
  final Map winnerCounts;
  final SvnCommitOperation owner;
  private final Map tempMap;

  PropertyCollector(SvnCommitOperation owner, Set keys, Map firstValues, Map secondValues, HashMap sortOrder, Map candidates, Map winners, Map winnerCounts)
  {
    this.owner = owner; this.keys = keys; this.firstValues = firstValues; this.secondValues = secondValues; this.sortOrder = sortOrder; this.candidates = candidates; this.winners = winners; this.winnerCounts = winnerCounts;

    this.tempMap = new HashMap();
  }

  public void onEntry(TreePair pair)
  {
    String path = pair.getPath();

    if (this.keys.contains(path)) {
      if (!pair.getSide(0).isMissing()) {
        this.firstValues.put(path, pair.getSide(0).getId());
      }
      if (!pair.getSide(1).isMissing()) {
        this.secondValues.put(path, pair.getSide(1).getId());
      }
    }

    String parent = PathUtil.getParent(path);

    // Entries at the root have no parent and are not counted.
    if (parent.length() == 0) {
      return;
    }

    this.owner.incrementCount(parent, this.tempMap);

    if (this.sortOrder.containsKey(path)) {
      Map candidatePaths = (Map)this.candidates.get(parent);
      if (candidatePaths == null) {
        candidatePaths = new HashMap();
        this.candidates.put(parent, candidatePaths);
      }

      String entry = (String)this.sortOrder.get(path);

      entry = PathUtil.getParent(entry);

      // A mapping whose parent is the root adds no count.
      if (entry.length() > 0)
        this.owner.incrementCount(entry, candidatePaths);
    }
  }

  public void onExit(TreePair pair)
  {
    String path = pair.getPath();

    this.owner.getCount(path, this.tempMap).intValue();

    Map candidatePaths = (Map)this.candidates.get(path);
    if (candidatePaths != null) {
      String maxKey = null;
      int maxCount = 0;

      Set keys = candidatePaths.keySet();

      // Ties keep the first key met in the set's iteration order, which a HashMap leaves
      // unspecified.
      for (String key : (Set<String>) keys) {
        int keyCount = this.owner.getCount(key, candidatePaths);

        if (keyCount > maxCount) {
          maxCount = keyCount;
          maxKey = key;
        }

        if (key == null)
          continue;
        this.winners.put(path, maxKey);
        this.winnerCounts.put(path, maxCount);
      }
    }
  }
}
