package norterex;

import java.io.IOException;
import java.io.InputStream;

/** Hold two lines sequences to be compared. */
public final class SequencePair implements LineSequencePair, LineComparator
{
	/**
	 * Read once when the class loads; the default "1M" gives 1048576, and anything below 16384 is
	 * raised to 16384.
	 */
	public static final int memoryThreshold =
		parseSize(System.getProperty("q.sequence.memory-threshold", "1M"));

	public static double searchDepthExponent;
	
	static
	{
		// Clamped to the range 0.1 to 1, so 2 becomes 1 and 0.05 becomes 0.1. A non-numeric value
		// throws NumberFormatException during class initialization.
		if (System.getProperty("q.sequence.search-depth-exponent") != null) {
			searchDepthExponent = Math.max(0.1, Math.min(1,
					Double.parseDouble(System.getProperty(
							"q.sequence.search-depth-exponent"))));
		}
		else {
			searchDepthExponent = 0.5;
		}
	}

	/**
	 * Read the lines of an input, retaining the input position at which each
	 * line starts.
	 * 
	 * @param inputStream
	 *            Input from which lines should be read
	 * @param lineDelimiter
	 *            Sequence of bytes to insert in place of any linebreak bytes
	 *            found in the input. If this byte array has length==0, linebreak
	 *            bytes are dropped. Use a null value here to keep the linebreak
	 *            bytes as they are.
	 * @throws IOException
	 *             If there is an error reading this input
	 */
	public static LineStore open(InputStream inputStream, byte[] lineDelimiter)
		throws IOException
	{
		return MemoryLineStore.load(inputStream, lineDelimiter);
	}
	
	private final LineStore first;
	private final LineStore second;
	
	/**
	 * Construct a SequencePair object. This encapsulates two
	 * LineStore objects and allows them to be treated as a pair (for the
	 * purpose of comparing them.)
	 * 
	 * @param first First input line sequence
	 * @param second Second input line sequence
	 */
	public SequencePair(LineStore first, LineStore second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public int getLengthA()
	{
		return first.size();
	}

	@Override
	public int getLengthB()
	{
		return second.size();
	}

	@Override
	public Object getFirstLine(int i) throws ProgressException
	{
		try {
			return first.getLine(i);
		}
		catch (IOException e) {
			throw new ProgressException(e);
		}
	}

	@Override
	public Object getSecondLine(int i) throws ProgressException
	{
		try {
			return second.getLine(i);
		}
		catch (IOException e) {
			throw new ProgressException(e);
		}
	}

	public boolean equalsAt(int i, int j) throws ProgressException
	{
		try {
			// Lines of different non-zero kinds never match, whatever
			// their content.
			int ak = first.getKind(i);
			int bk = second.getKind(j);
			// Kind 0 on either side matches any kind.
			if (ak != 0 && bk != 0
					&& ak != bk) {
				return false;
			}

			HashedLine lineA = first.getLine(i);
			HashedLine lineB = second.getLine(j);
			// Compares content bytes only; offsets are ignored.
			return lineA.equals(lineB);
		}
		catch (IOException e) {
			throw new ProgressException(e);
		}
	}

	/**
	 * Compares two lines of the first input with each other.
	 */
	public boolean isLeftEqual(int ax, int ay) throws ProgressException
	{
		try {
			return first.getLine(ax).equals(first.getLine(ay));
		}
		catch (IOException e) {
			throw new ProgressException(e);
		}
	}

	/**
	 * Compares two lines of the second input with each other.
	 */
	public boolean isRightEqual(int bx, int by) throws ProgressException
	{
		try {
			return second.getLine(bx).equals(second.getLine(by));
		}
		catch (IOException e)
		{
			throw new ProgressException(e);
		}
	}

	/**
	 * Convert a string such as "5M" or "128k" to an integer byte count.
	 */
	private static int parseSize(String s)
	{
		// A null size falls back to the default of "1M".
		s = s != null?s:"1M";
		s = s.toLowerCase();
		
		int multiplier = 1;
		
		// "128k" gives 128 * 1024 = 131072; "4kb" gives 4096, which is then raised to 16384.
		if (s.endsWith("m")) {
			s = s.substring(0, s.length() - 1);
			multiplier = 1024 * 1024;
		}
		else if (s.endsWith("mb")) {
			s = s.substring(0, s.length() - 2);
			multiplier = 1024 * 1024;
		}
		else if (s.endsWith("k")) {
			s = s.substring(0, s.length() - 1);
			multiplier = 1024;
		}
		else if (s.endsWith("kb")) {
			s = s.substring(0, s.length() - 2);
			multiplier = 1024;
		}
		
		try {
			int value = multiplier * Integer.parseInt(s);
			if (value < 16 * 1024) {
				value = 16 * 1024;
			}
			return value;
		}
		catch (NumberFormatException ex) {
			// A value that cannot be parsed falls back to the "1M" default instead of failing.
			return parseSize(null);
		}
	}
}
