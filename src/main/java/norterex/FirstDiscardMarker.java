package norterex;

public class FirstDiscardMarker extends DiscardMarker
{
	public FirstDiscardMarker(DiffSequences2 sequences)
	{
		super(sequences);
	}

	@Override
	protected int[] selectIds(DiffSequences2 sequences)
	{
		return sequences.getLeftHashes();
	}
}
