package norterex;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Queue of path pairs polled longest first path.
 */
class SortedPairQueue
{
  private final SortedSet entries;

  public SortedPairQueue(Map map)
  {
    this.entries = new TreeSet();

    addAll(map);
  }

  /**
   * Throws NoSuchElementException when empty.
   */
  public SortedPair poll() {
    SortedPair pair = (SortedPair)this.entries.first();
    this.entries.remove(pair);

    return pair;
  }

  public boolean isEmpty() {
    return this.entries.size() == 0;
  }

  public void add(String key, String value) {
    this.entries.add(new SortedPair(key, value));
  }

  private void addAll(Map map) {
    Set s = map.entrySet();
    for (Map.Entry e : (Set<Map.Entry>) s)
      add((String)e.getKey(), (String)e.getValue());
  }
}
