package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Immutable holder of one diff's inputs and settings. The line lists come back wrapped as
 * unmodifiable views, while changes and lineMap come back as stored.
 */
public final class DiffData {
	private final List leftLines;
	private final List rightLines;
	private final List changes;
	private final Map lineMap;
	private final boolean ignoreWhitespace;
	private final boolean ignoreCase;

	public DiffData(List leftLines, List rightLines, List changes, Map lineMap, boolean ignoreWhitespace, boolean ignoreCase) {
		this.leftLines = leftLines;
		this.rightLines = rightLines;
		this.changes = changes;
		this.lineMap = lineMap;
		this.ignoreWhitespace = ignoreWhitespace;
		this.ignoreCase = ignoreCase;
	}

	public List getLeftLines() {
		return this.leftLines != null ? Collections.unmodifiableList(this.leftLines) : null;
	}

	public List getRightLines() {
		return this.rightLines != null ? Collections.unmodifiableList(this.rightLines) : null;
	}

	public List getChanges() {
		return this.changes;
	}

	public Map getLineMap() {
		return this.lineMap;
	}

	public boolean isIgnoreWhitespace() {
		return this.ignoreWhitespace;
	}

	public boolean isIgnoreCase() {
		return this.ignoreCase;
	}
}
