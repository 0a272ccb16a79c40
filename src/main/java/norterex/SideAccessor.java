package norterex;

/**
 * Lets IdInterner read either side of a pair through the same two methods.
 */
public interface SideAccessor
{
    abstract int countLines(LineSequencePair sequence);
    abstract Object getLine(LineSequencePair sequence, int i) throws ProgressException;
}
