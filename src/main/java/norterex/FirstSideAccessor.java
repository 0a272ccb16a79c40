package norterex;

public class FirstSideAccessor
		implements SideAccessor
{
	public int countLines(LineSequence3 sequence)
	{
		return sequence.getLengthA();
	}

	public Object getLine(LineSequence3 sequence, int i) throws ProgressException
	{
		return sequence.getFirstLine(i);
	}
}
