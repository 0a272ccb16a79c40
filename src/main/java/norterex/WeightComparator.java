package norterex;

import java.util.Comparator;
import java.util.List;

/**
 * Orders item indices by descending weight, ties by descending index, so the remainder pixels go
 * to the heaviest, rightmost items.
 */
class WeightComparator implements Comparator {
  final List items;
  final WeightedDistribution owner;

  WeightComparator(WeightedDistribution owner, List items) {
    this.owner= owner;
    this.items= items;
  }
  
  public int compareIndices(Integer indexA, Integer indexB) {
    int i1= indexA;
    int i2= indexB;
    // The result is negated, so the sort runs from heaviest to lightest.
    int d1= -Equality.compare(owner.getWeight(items.get(i1)), owner.getWeight(items.get(i2)));
    if (d1 != 0) {
      return d1;
    }
    return -Equality.compare(i1, i2);
  }

  public int compare(Object o1, Object o2) {
    return compareIndices((Integer) o1, (Integer) o2);
  }
}
