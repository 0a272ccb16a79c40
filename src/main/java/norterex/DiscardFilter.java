package norterex;

/**
 * Sequence made of the lines that the policy keeps. Indexes count kept lines only, and
 * toLeft/toRight map them back to positions in base.
 */
public class DiscardFilter implements Sequence, LineMapping
{
	private final IdSequencePair base;
	private final DiffCancellationCheck progress;
	private final DiscardMarker firstDiscard;
	private final DiscardMarker secondDiscard;
	private final int[] firstIndices;
	private final int[] secondIndices;
	private final int firstKept;
	private final int secondKept;

	public DiscardFilter(IdSequencePair base, DiscardPolicy policy, DiffCancellationCheck progress)
	{
		this.base = base;
		this.progress = progress;

		firstDiscard = new FirstDiscardMarker(this.base);
		secondDiscard = new RightSideLinesDiff(this.base);

		// Each marker counts the peer's full id array, not its kept ids, so the order of these two
		// calls does not change the result.
		firstDiscard.discard(secondDiscard, policy);
		secondDiscard.discard(firstDiscard, policy);

		firstIndices = firstDiscard.getIds();
		firstKept = firstDiscard.getKeptCount();

		secondIndices = secondDiscard.getIds();
		secondKept = secondDiscard.getKeptCount();
	}

	public int getLengthA()
	{
		return firstKept;
	}

	public int getLengthB()
	{
		return secondKept;
	}

	public boolean equalsAt(int i, int j) throws DiffException
	{
		// Runs on every comparison so that a long diff can be stopped; it may throw DiffException.
		progress.run();
		
		return firstIndices[i] == secondIndices[j];
	}

	public int toLeft(int i)
	{
		return firstDiscard.getOrigin(i);
	}

	public int toRight(int i)
	{
		return secondDiscard.getOrigin(i);
	}

	/**
	 * Reports the size of base, not the number of kept lines.
	 */
	public int leftSize()
	{
		return base.getLengthA();
	}
	
	public int rightSize()
	{
		return base.getLengthB();
	}
}
