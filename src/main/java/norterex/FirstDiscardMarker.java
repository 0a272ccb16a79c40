package norterex;

/**
 * Discard marker for the left side, which reads its ids from getLeftHashes.
 */
public class FirstDiscardMarker extends DiscardMarker
{
	public FirstDiscardMarker(IdSequencePair sequences)
	{
		super(sequences);
	}

	@Override
	protected int[] selectIds(IdSequencePair sequences)
	{
		return sequences.getLeftHashes();
	}
}
