package norterex;

public interface SideAccessor
{
    abstract int countLines(LineSequence3 sequence);
    abstract Object getLine(LineSequence3 sequence, int i) throws ProgressException;
}
