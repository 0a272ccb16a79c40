package norterex;

import java.util.Arrays;
import java.util.List;

/**
 * Splits a total size among items: each gets its minimum, then free space is shared by weight,
 * then leftover pixels go one by one.
 */
public abstract class WeightedDistribution {
  private static final LogSink log = LogManager.getLogSink("q.sashLayout");

  protected abstract List getItems();
  protected abstract int getMinimumSize(Object item);
  protected abstract int computeWeight(Object item);
  protected abstract void setSize(Object item, int size);

  private final int spacing;

  protected WeightedDistribution(int spacing) {
    this.spacing= spacing;
    Guard.require(spacing > 0);
  }

  public int getMinimumTotalSize() {
    List items= getItems();
    if (items.isEmpty()) {
      return 0;
    }
    int totalSize = 0;
    for (Object item: items) {
      totalSize+= getMinimumSize(item);
    }
    // Spacing sits only between items, so n items add n-1 gaps; e.g. minimums 10 and 20 with
    // spacing 3 give 33.
    totalSize+= (items.size()-1) * spacing;
    return totalSize;
  }

  public int[] distribute(int size) {
    List items= getItems();
    if (items.isEmpty()) {
      return new int[0];
    }
    int[] sizes= getMinimumSizes(items);
    int total= sumSizes(sizes);
    // A size below the minimum total is raised to it, so the result can exceed the requested size
    // and never squeezes an item below its minimum.
    size= Math.max(total, size);
    int freeSpace= size-total;
    Guard.require(freeSpace >= 0);
    // make maximum use of freeSpace
    int totalWeight= getTotalWeight(items);
    for (int i = 0; i < sizes.length; i++) {
      Object item= items.get(i);
      int distributedSize;
      // With all weights zero the free space is split evenly instead, which also avoids dividing
      // by zero.
      if (totalWeight > 0) {
        // Integer division rounds each share down; e.g. free 10, weights 1 and 2 give 3 and 6,
        // leaving 1 for the remainder step.
        distributedSize= freeSpace * getWeight(item) / totalWeight;
      } else {
        distributedSize= freeSpace / items.size();
      }
      Guard.require(distributedSize >= 0);
      sizes[i]+= distributedSize;
    }
    // distribute remainder, if any
    int remainder= size - sumSizes(sizes);
    Guard.require(remainder >= 0);
    // Each item loses less than one pixel to rounding, so the remainder is below the item count
    // and each item gets at most one extra pixel.
    Guard.require(remainder < items.size());
    if (remainder > 0) {
      Integer[] indices= new Integer[sizes.length];
      for (int i = 0; i < indices.length; i++) {
        indices[i]= i;
      }
      // sort, larger weights first, higher index first
      Arrays.sort(indices, new WeightComparator(this, items));
      for (int i= 0; i < remainder; i++) {
        sizes[indices[i]]++;
      }
    }
    Guard.require(sumSizes(sizes) == size);
    return sizes;
  }

  /**
   * Given a size distribution, change the size of one control by amount and compensate
   * by transferring the amount of pixels from the controls to the right or to the left,
   * respecting their minimal sizes, and apply the resulting sizes to the items.
   * @param control control to resize.
   * @param amount if negative, the control and the controls left of it become smaller and
   * the control right of it becomes larger. If positive, the control becomes larger and the
   * right controls become smaller.
   * @param sizes the current sizes of all items; adjusted in place
   * @return the adjusted sizes. If not all pixels could be compensated, the control is
   * resized by less than amount.
   */
  public int[] transferSpace(int control, int amount, int[] sizes) {
    // The control needs a right neighbour, so it can't be the last item and at least two items are
    // required.
    Guard.require(sizes.length > 1);
    Guard.require(control >= 0);
    Guard.require(control < sizes.length-1);
    List items= getItems();
    int[] minSizes= getMinimumSizes(items);
    if (amount > 0) {
      // give space from right to control
      for (int i = control + 1; amount > 0 && i < sizes.length; i++) {
        int transfer= Math.min(sizes[i] - minSizes[i], amount);
        if (transfer > 0) {
          sizes[i]-= transfer;
          sizes[control]+= transfer;
          amount-= transfer;
        }
      }
    } else if (amount < 0) {
      // give space from the control and its left neighbours to the control right of it
      int delta= -amount;
      // The control itself shrinks first, then its left neighbours in turn, and all freed space
      // goes to the right neighbour.
      for (int i = control; delta > 0 && i >= 0; i--) {
        int transfer= Math.min(sizes[i] - minSizes[i], delta);
        if (transfer > 0) {
          sizes[i]-= transfer;
          sizes[control+1]+= transfer;
          delta-= transfer;
        }
      }
    }

    // set control sizes
    for (int i = 0; i < sizes.length; i++) {
      Object item= items.get(i);
      int size= sizes[i];
      int minSize= minSizes[i];
      // The item gets its size above its minimum, not the full size; a negative result is logged
      // and clamped to 0.
      int controlSize= size - minSize;
      if (controlSize < 0) {
        log.warn("minimum size ("+minSize+") is larger than actual size ("+size+") for control "+NodeFormatter.format(item), new Throwable());
        controlSize= 0;
      }
      setSize(item, controlSize);
    }
    return sizes;
  }

  private int[] getMinimumSizes(List items) {
    int[] minSizes= new int[items.size()];
    for (int i = 0; i < minSizes.length; i++) {
      minSizes[i]= getMinimumSize(items.get(i));
    }
    return minSizes;
  }

  private int sumSizes(int[] sizes) {
    Guard.require(sizes.length > 0);
    int total= 0;
    for (int size: sizes) {
      total+= size;
    }
    // The same spacing rule as getMinimumTotalSize, so totals compare directly with the requested
    // size.
    return total + (sizes.length-1) * spacing;
  }

  private int getTotalWeight(List items) {
    int totalWeight= 0;
    for (Object item: items) {
      totalWeight+= getWeight(item);
    }
    return totalWeight;
  }

  /**
   * Every weight read goes through here, so a negative weight from computeWeight fails here and
   * not later in the arithmetic.
   */
  final int getWeight(Object item) {
    int weight= computeWeight(item);
    Guard.require(weight >= 0, "weight must be >= 0");
    return weight;
  }

}
