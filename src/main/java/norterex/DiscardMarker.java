package norterex;

/**
 * Keeps the ids of one side that the policy does not discard. ids and origins are sized to the
 * whole side, but only the first keptCount entries are filled.
 */
public abstract class DiscardMarker
{
	protected abstract int[] selectIds(IdSequencePair sequences);

	private final IdSequencePair sequences;
	private final int[] ids;
	private final int[] origins;
	private int keptCount;

	protected DiscardMarker(IdSequencePair sequences)
	{
		this.sequences = sequences;
		// selectIds runs here, before subclass fields are set, so overrides must use only their
		// parameter.
		this.ids = new int[selectIds(sequences).length];
		this.origins = new int[selectIds(sequences).length];
		keptCount = 0;
	}

	public int getKeptCount()
	{
		return keptCount;
	}

	public int[] getIds()
	{
		return ids;
	}

	public int getOrigin(int keptIndex)
	{
		return origins[keptIndex];
	}

	/**
	 * keptCount is not reset, so every call appends after the entries kept earlier.
	 */
	public void discard(DiscardMarker peer, DiscardPolicy policy)
	{
		Assertions.checkNotNull(policy);

		final int[] selected = selectIds(sequences);
		int[] counts =
			countOccurrences(peer.selectIds(sequences), sequences);
		byte[] classes = classify(selected, counts, policy);			

		// Lines with class 2 (candidates) are kept in the same way as class 0.
		for (int i = 0; i < classes.length; ++i) {
			// 1 marks a discarded line
			if (classes[i] == 1) {
				continue;
			}
			
			ids[keptCount] = selected[i];
			origins[keptCount] = i;
			++keptCount;
		}
	}

	private static int[] countOccurrences(int[] ids, IdSequencePair sequences)
	{
		// Indexed by id, so every id must lie in 0 to size()-1.
		int[] result = new int[sequences.size()];
		for (int i = 0; i < ids.length; ++i) {
			result[ids[i]] += 1;
		}
		return result;
	}

	private static byte[] classify(int[] ids, int[] counts, DiscardPolicy logic)
	{
		byte[] result = new byte[ids.length];
		// The policy learns this side's length before any isDiscardable query.
		logic.begin(ids.length);
		for (int i = 0; i < ids.length; ++i) {
			int count = counts[ids[i]];
			if (logic.isDiscardable(count)) {
				// discarded
				result[i] = 1;
			}
			else if (logic.isSemiDiscardable(count)){
				// candidate for discarding
				result[i] = 2;
			}

		}
		return result;
	}
}
