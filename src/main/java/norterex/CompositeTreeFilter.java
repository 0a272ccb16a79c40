package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts a path when any child filter accepts it; with no children it rejects every path.
 */
public class CompositeTreeFilter extends EditFlag {
	private final List children;
	/**
	 * Number of entries opened inside a skipped entry, the skipped entry itself included.
	 */
	private int skipDepth;

	@SuppressWarnings("unchecked")
	public CompositeTreeFilter() {
		children = new ArrayList();
	}

	@SuppressWarnings("unchecked")
	public boolean addChild(final EditFlag filter) {
		return children.add(filter);
	}

	@Override
	public boolean accept(final SvnBranchBinding binding, final String pathToSet, final boolean executable) {
		for (Iterator it = children.iterator(); it.hasNext();) {
			EditFlag filter = (EditFlag)it.next();
			if (filter.accept(binding, pathToSet, executable))
				return true;
		}

		return false;
	}

	/**
	 * Whether the path is to be skipped: some child filter accepts it. With no children nothing is
	 * skipped.
	 */
	public boolean isPathSkipped(final SvnBranchBinding binding, final String path, final boolean isFile) {
		return accept(binding, path, isFile);
	}

	/**
	 * Records that an entry was opened without being forwarded; the matching close pops it.
	 */
	public void skip() {
		skipDepth++;
	}

	/**
	 * Pairs a close with the skip call made when its entry was opened.
	 */
	public void pop() {
		skipDepth--;
	}

	/**
	 * True while the editor is inside a skipped entry: entries opened then are skipped too, and
	 * their closes pop them.
	 */
	public boolean isEmpty() {
		return skipDepth > 0;
	}
}
