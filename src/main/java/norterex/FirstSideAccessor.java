package norterex;

/**
 * Reads the A side of a pair, one line at a time, for IdInterner.
 */
public class FirstSideAccessor
		implements SideAccessor
{
	public int countLines(LineSequencePair sequence)
	{
		return sequence.getLengthA();
	}

	public Object getLine(LineSequencePair sequence, int i) throws ProgressException
	{
		return sequence.getFirstLine(i);
	}
}
