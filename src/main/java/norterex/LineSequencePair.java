package norterex;

/** Encapsulate a pair of line sequences */
public interface LineSequencePair extends Sequence
{
	/**
	 * Get the i-th line in the first sequence
	 * 
	 * @param i Index of the line to be returned, in the first sequence
	 * @return The line from the first sequence
	 * @throws ProgressException If the line cannot be read
	 */
	public Object getFirstLine(int i) throws ProgressException;
	
	/**
	 * Get the i-th line in the second sequence
	 * 
	 * @param i Index of the line to be returned, in the second sequence
	 * @return The line from the second sequence
	 * @throws ProgressException If the line cannot be read
	 */
	public Object getSecondLine(int i) throws ProgressException;
}
