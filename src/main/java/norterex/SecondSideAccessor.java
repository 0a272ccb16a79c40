package norterex;

public class SecondSideAccessor
		implements SideAccessor
{
	public int countLines(LineSequence3 sequence)
	{
		return sequence.getLengthB();
	}

	public Object getLine(LineSequence3 sequence, int i) throws ProgressException
	{
		return sequence.getSecondLine(i);
	}
}
