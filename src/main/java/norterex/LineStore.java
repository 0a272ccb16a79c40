package norterex;

import java.io.IOException;

/**
 * Holds lines in the order added, with indexes 0 to size()-1. SequencePair checks getKind before
 * content and wraps IOException from these calls in ProgressException.
 */
public interface LineStore
{
	/**
	 * Get the length of this input. This should be the number of lines that
	 * you've previously added with add().
	 * 
	 * @return Number of lines of input
	 */
	public int size();

	/**
	 * Add a new line of text.
	 * 
	 * @param line
	 *            line of text to add to this store
	 */
	void add(HashedLine line);
	
	/**
	 * Get a HashedLine that has been previously added to this store.
	 * 
	 * @param idx
	 *            Index of line to be returned
	 * @return The HashedLine instance that has been added by add()
	 */
	HashedLine getLine(int idx) throws IOException;
	
	/**
	 * Get the "kind" of line. Two lines whose kinds are both non-zero and
	 * differ are never equal. MemoryLineStore always returns 0.
	 * 
	 * @param idx 
	 * 			Index of line in this store.
	 * 
	 * @return An integer that indicates what "kind" of line you've got.
	 */
	int getKind(int idx) throws IOException;
}
