package norterex;

/**
 * This class represents a line of text to be processed.
 * 
 * Instances of this class must be immutable.
 * 
 */
public final class HashedLine
{
	/**
	 * Byte position in the input where this line starts. It plays no part in equals or hashCode.
	 */
	private final long offset;
	private final byte[] content;

	/**
	 * Construct a new HashedLine instance. This instance will retain a
	 * reference to the passed byte array.
	 * 
	 * @param offset
	 *            Offset in the input, in bytes, at which the line starts
	 * @param content
	 *            Byte array representing this line
	 */
	public HashedLine(long offset, byte[] content)
	{
		this.offset = offset;
		this.content = content;
	}
  
    /** Standard equality based on the byte array content. */
	@Override
	public boolean equals(Object o)
	{
		// Compares bytes only, so equal lines at different offsets are equal.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		
		byte[] bytes = ((HashedLine)o).content;
		if (content.length != bytes.length) {
			return false;
		}
		
		for (int i = 0; i < content.length; ++i) {
			if (content[i] != bytes[i]) {
				return false;
			}
		}
		
		return true;
	}
	
    /** Polynomial hash of the bytes with base 31. */  
	@Override
	public int hashCode()
	{
		// Bytes are signed, so 0x80 and above add negative values; for bytes {1, 2} the hash is 31
		// * 1 + 2 = 33.
		int hash = 0;
		for (byte b : content) {
			hash = 31 * hash + b;
		}
		return hash;
	}
	
	/** Convert the byte array content to a string */
	@Override
	public String toString()
	{
		// Decodes with the platform default charset.
		return new String(content);
	}
	
	public byte[] getContent()
	{
		// Returns the held array; changing it changes equals and hashCode.
		return content;
	}
}
