package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/* package */final class MemoryLineStore implements LineStore
{
	/**
	 * Reads the whole stream into memory and closes it. lineDelimiter has the same meaning as in
	 * SequencePair.open.
	 */
	public static MemoryLineStore load(InputStream in, byte[] lineDelimiter)
		throws IOException
	{
		MemoryLineStore store = new MemoryLineStore();
		LineSplitter splitter = new LineSplitter(lineDelimiter);
		splitter.splitLines(in, store);
		return store;
	}
	
	private final List lines = new ArrayList();
	
	public MemoryLineStore()
	{
	}
	
	public void add(HashedLine line)
	{
		lines.add(line);
	}
	
	public int size()
	{
		return lines.size();
	}
	
	public int getKind(int idx)
	{
		// Every line has kind 0, so kind never rules out a match.
		return 0;
	}
	
	public HashedLine getLine(int idx)
	{
		return (HashedLine)lines.get(idx);
	}
}
