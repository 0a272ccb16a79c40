package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * All filters are off by default, so it reads like a plain BufferedReader until the setters are
 * used.
 */
public class FilteredLineReader extends BufferedReader
{
	private boolean trimLines;
	private boolean skipBlank;
	private String commentPrefix;

	public FilteredLineReader(Reader in)
	{
		super(in);
	}

	@Override
	public String readLine() throws IOException
	{
		// Skips filtered lines. At end of input it returns null, even if the last lines were
		// filtered out.
		for (;;) {
			String line = super.readLine();
			if (line == null) {
				return null;
			}

			// Trimming happens first, so whitespace-only lines count as blank and indented comment
			// lines are skipped.
			if (trimLines) {
				line = line.trim();
			}

			if ((!skipBlank || line.length() != 0)
					&& (commentPrefix == null || !line.startsWith(commentPrefix))) {
				return line;
			}
		}
	}

	public void setTrimLines(boolean trimLines)
	{
		this.trimLines = trimLines;
	}

	public void setSkipBlank(boolean skipBlank)
	{
		this.skipBlank = skipBlank;
	}

	public void setCommentPrefix(String commentPrefix)
	{
		this.commentPrefix = commentPrefix;
	}
}
