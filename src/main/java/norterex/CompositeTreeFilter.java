package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts a path when any child filter accepts it; with no children it rejects every path.
 */
public class CompositeTreeFilter extends EditFlag {
	private final List children;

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
}
