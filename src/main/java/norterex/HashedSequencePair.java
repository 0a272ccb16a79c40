package norterex;

/** Hold two line sequences to be compared, each line replaced by an id */
public class HashedSequencePair extends IdSequencePair
{
    private final IdInterner interner;
    private final int[] firstIds;
    private final int[] secondIds;

    public HashedSequencePair(LineSequencePair input, DiffCancellationCheck task)
			throws ProgressException
	{
        super(task);

        // The capacity hint is the total line count, the most distinct lines there can be.
        interner =
                new IdInterner(input.getLengthA() + input.getLengthB());

        // Both sides share one interner, so equal lines get the same id and comparison becomes int
        // equality. Left lines are numbered first.
        firstIds = interner.toIds(input, new FirstSideAccessor());
        secondIds = interner.toIds(input, new SecondSideAccessor());
    }
    
    public int getLengthA()
	{
        return firstIds.length;
    }
    
    public int getLengthB()
	{
        return secondIds.length;
    }
    
    public boolean equalsAt(int i, int j) throws DiffException
	{
        // Checked before every comparison so that a long diff can be stopped.
        checkTimeout();

        return firstIds[i] == secondIds[j];
    }

    @Override
    public int size()
	{
        // Count of distinct lines; DiscardMarker sizes its count table from it.
        return interner.getIdCount();
    }

    @Override
    public int[] getLeftHashes()
	{
        return firstIds;
    }

    @Override
    public int[] getRightHashes()
	{
        return secondIds;
    }
}
