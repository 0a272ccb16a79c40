package norterex;

/**
 * Reads the B side of a pair, one line at a time, for IdInterner.
 */
public class SecondSideAccessor
		implements SideAccessor
{
	public int countLines(LineSequencePair sequence)
	{
		return sequence.getLengthB();
	}

	public Object getLine(LineSequencePair sequence, int i) throws ProgressException
	{
		return sequence.getSecondLine(i);
	}
}
