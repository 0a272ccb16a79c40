package norterex;

/**
 * The rows of one side of a compare as the diff layout reads and marks them: each line's row,
 * the number of lines, and whether the rows' inline segments are shown.
 */
public interface DiffTextModel {
	/**
	 * The row of the line, or null for a line without one.
	 */
	ListRow getLineData(int line);

	/**
	 * Number of lines; line indexes run from 0 to one less than this.
	 */
	int getLineCount();

	/**
	 * Inline segments are shown only while the mode is on, that is while the comparison has
	 * inner-line results.
	 */
	void setInlineMode(boolean inline);
}
