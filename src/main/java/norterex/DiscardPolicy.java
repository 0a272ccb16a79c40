package norterex;

/**
 * Decides from an item's count on the other side whether DiscardMarker drops it. begin runs once
 * per side before any queries. Items that are only semi-discardable are still kept by
 * DiscardMarker.
 */
public interface DiscardPolicy
{
	/**
	 * Initialize this policy object before using it to solve a problem.
	 * 
	 * @param size
	 *            Size of the search problem under consideration
	 */
	void begin(int size);
	
	/**
	 * Return true if an item with the indicated number of occurrences should be
	 * discarded from consideration.
	 * 
	 * @param occurrences
	 *            Occurrences of this item on the other side of the comparison
	 * @return true if this item should be discarded.
	 */
	boolean isDiscardable(int occurrences);

	/**
	 * Return true if an item with the indicated number of occurrences might
	 * potentially need to be discarded from consideration. This method
	 * will only be consulted if isDiscardable() returns false.
	 * 
	 * @param occurrences
	 *            Occurrences of this item on the other side of the comparison
	 * @return true if this item is a candidate for discarding.
	 */
	boolean isSemiDiscardable(int occurrences);
}
